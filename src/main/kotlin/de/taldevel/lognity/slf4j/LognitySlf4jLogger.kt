package de.taldevel.lognity.slf4j

import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.logger.debug
import de.taldevel.lognity.api.logger.error
import de.taldevel.lognity.api.logger.info
import de.taldevel.lognity.api.logger.trace
import de.taldevel.lognity.api.logger.warn
import org.slf4j.Marker
import org.slf4j.helpers.AbstractLogger
import org.slf4j.helpers.MessageFormatter

/**
 * [LognitySlf4jLogger] wraps a Lognity logger as an SLF4J logger.
 * A call is enabled by the delegate's enable state and level and by its marker's enable state; its
 * text is SLF4J's `{}` formatting of its arguments, and a throwable goes on with its stack trace.
 *
 * @see asSlf4jLogger
 */
public class LognitySlf4jLogger(public val delegate: Logger) : AbstractLogger() {

    init {
        name = delegate.context[Logger.Name]?.name
    }

    private fun isEnabled(level: Level, marker: Marker? = null): Boolean =
        delegate.isEnabled && level >= delegate.level && marker?.asLognityMarker()?.isEnabled != false

    override fun isTraceEnabled(): Boolean = isEnabled(Level.TRACE)

    override fun isTraceEnabled(marker: Marker?): Boolean = isEnabled(Level.TRACE, marker)

    override fun isDebugEnabled(): Boolean = isEnabled(Level.DEBUG)

    override fun isDebugEnabled(marker: Marker?): Boolean = isEnabled(Level.DEBUG, marker)

    override fun isInfoEnabled(): Boolean = isEnabled(Level.INFO)

    override fun isInfoEnabled(marker: Marker?): Boolean = isEnabled(Level.INFO, marker)

    override fun isWarnEnabled(): Boolean = isEnabled(Level.WARN)

    override fun isWarnEnabled(marker: Marker?): Boolean = isEnabled(Level.WARN, marker)

    override fun isErrorEnabled(): Boolean = isEnabled(Level.ERROR)

    override fun isErrorEnabled(marker: Marker?): Boolean = isEnabled(Level.ERROR, marker)

    override fun getFullyQualifiedCallerName(): String? = null

    override fun handleNormalizedLoggingCall(
        level: org.slf4j.event.Level,
        marker: Marker?,
        messagePattern: String?,
        arguments: Array<out Any?>?,
        throwable: Throwable?,
    ) {
        val lognityMarker = marker?.asLognityMarker()
        val message = MessageFormatter.basicArrayFormat(messagePattern, arguments)
        if (throwable == null) {
            delegate.log(lognityMarker, Level.valueOf(level.name)) { message }
            return
        }
        when (level) {
            org.slf4j.event.Level.TRACE -> delegate.trace(throwable, lognityMarker) { message }
            org.slf4j.event.Level.DEBUG -> delegate.debug(throwable, lognityMarker) { message }
            org.slf4j.event.Level.INFO -> delegate.info(throwable, lognityMarker) { message }
            org.slf4j.event.Level.WARN -> delegate.warn(throwable, lognityMarker) { message }
            org.slf4j.event.Level.ERROR -> delegate.error(throwable, lognityMarker) { message }
        }
    }
}

/**
 * Tries to cast into a [Slf4jLognityLogger] to access the delegate.
 * If that fails, creates a new [LognitySlf4jLogger].
 *
 * This is done for interoperability: Given a Lognity [Logger], we want to use it in a SLF4J-centric application.
 */
public fun Logger.asSlf4jLogger(): org.slf4j.Logger =
    (this as? Slf4jLognityLogger)?.delegate ?: LognitySlf4jLogger(this)
