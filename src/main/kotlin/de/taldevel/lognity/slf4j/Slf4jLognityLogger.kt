package de.taldevel.lognity.slf4j

import de.taldevel.lognity.api.ansi.AnsiScope
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.config.Config
import de.taldevel.lognity.api.config.ConfigBuilder
import de.taldevel.lognity.api.context.Context
import de.taldevel.lognity.api.context.EmptyContext
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker
import kotlin.time.Clock

/**
 * A lognity [Logger] that sends its logs to Slf4j.
 *
 * Messages sent via this logger will be emitted to Slf4j when the given log-level applies.
 */
class Slf4jLognityLogger(val delegate: org.slf4j.Logger) : Logger {

    /**
     * Per instance config.
     *
     * Only the [appenders][Config.appenders]-entries are used ATM.
     */
    override val config: Config = ConfigBuilder().apply { Backend.configSpec(this) }.build()

    /**
     * Custom context is not supported yet.
     */
    override val context: Context = EmptyContext

    /**
     * Messages below this level are not forwarded to Slf4j.
     */
    override var level: Level = Backend.defaultLevel

    /**
     * Does nothing, always enabled, [log]-calls will always emit to Slf4j.
     */
    override var isEnabled: Boolean = true

    /**
     * This currently assumes that the first appender contains the default-pattern you want to use here.
     */
    private val formatPattern = config.appenders.first().pattern

    override fun log(level: Level, message: AnsiScope.() -> Any) {
        // A null marker skips the marker check.
        log(null, level, message)
    }

    override fun log(marker: Marker?, level: Level, message: AnsiScope.() -> Any) {
        // Relies on Level's ordering, TRACE lowest.
        if (level < this.level) return
        if (marker != null && !marker.isEnabled) return
        // The message lambda runs only after both filters pass, so suppressed calls never build
        // their message.
        val messageContent = message.invoke(AnsiScope)
        // Formatting uses the pattern of the first configured appender.
        val formattedMessage = Backend.defaultFormatter.invoke(this, level, messageContent, marker, Clock.System.now(), formatPattern)
        when (level) {
            Level.TRACE -> delegate.trace(formattedMessage)
            Level.DEBUG -> delegate.debug(formattedMessage)
            Level.INFO -> delegate.info(formattedMessage)
            Level.WARN -> delegate.warn(formattedMessage)
            Level.ERROR -> delegate.error(formattedMessage)
            // Slf4j has no level above error, so FATAL is emitted as error and cannot be told
            // apart from ERROR downstream.
            Level.FATAL -> delegate.error(formattedMessage)
        }
    }


}

/**
 * Tries to cast the receiving SLF4J logger into a [LognitySlf4jLogger] to access the delegate.
 * If that fails, creates a new [Slf4jLognityLogger].
 *
 * This is done for interoperability: Given an SLF4J logger, we want to use it in a Lognity-centric application.
 */
public fun org.slf4j.Logger.asLognityLogger(): Logger =
    (this as? LognitySlf4jLogger)?.delegate ?: Slf4jLognityLogger(this)
