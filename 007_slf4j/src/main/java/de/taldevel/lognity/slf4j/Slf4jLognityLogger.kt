package de.taldevel.lognity.slf4j

import de.taldevel.lognity.api.appender.FakeAppender
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.config.Config
import de.taldevel.lognity.api.config.ConfigBuilder
import de.taldevel.lognity.api.context.Context
import de.taldevel.lognity.api.context.EmptyContext
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.logger.invoke
import de.taldevel.lognity.api.logger.MessageScope
import de.taldevel.lognity.api.marker.Marker

import kotlin.time.Clock

import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * [Slf4jLognityLogger] wraps an SLF4J logger as a Lognity logger.
 * Calls are forwarded to the SLF4J logger, after checking this logger's level and the marker.
 */
public class Slf4jLognityLogger(public val delegate: org.slf4j.Logger) : Logger {

    /**
     * Built once per wrapper from the backend's configuration spec.
     */
    public val config: Config = ConfigBuilder().let { builder ->
        Backend.configSpec(builder)
        builder.build()
    }

    override val context: Context = EmptyContext
    override var level: Level = Backend.defaultLevel
    override var isEnabled: Boolean = true

    /**
     * Only the first appender's pattern is used, and first() throws if the config has no
     * appenders.
     */
    private val appender = FakeAppender(
        name = delegate.name,
        pattern = config.appenders.first().pattern,
        formatter = Backend.defaultFormatter,
    )

    override fun log(level: Level, message: context(Logger) MessageScope.() -> Any?) {
        log(null, level, message)
    }

    override fun log(marker: Marker?, level: Level, message: context(Logger) MessageScope.() -> Any?) {
        // Filtering happens before the message lambda runs, so dropped messages are never
        // evaluated. The SLF4J delegate may apply its own level check afterwards.
        if(level < this.level) return
        if(marker != null && !marker.isEnabled) return
        // A null result is logged as the text "null".
        val messageContent = message(this) ?: "null"
        // The timestamp is taken at call time in the system default time zone.
        val timestamp = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
        val formattedMessage = Backend.defaultFormatter(
            this,
            appender,
            level,
            messageContent,
            marker,
            timestamp,
        )
        when (level) {
            Level.TRACE -> delegate.trace(formattedMessage)
            Level.DEBUG -> delegate.debug(formattedMessage)
            Level.INFO -> delegate.info(formattedMessage)
            Level.WARN -> delegate.warn(formattedMessage)
            // SLF4J has no FATAL level, so FATAL is mapped to error.
            Level.ERROR, Level.FATAL -> delegate.error(formattedMessage)
        }
    }
}
