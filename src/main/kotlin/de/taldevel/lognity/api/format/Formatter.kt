/*
 * Defines message rewriting steps that receive a log event's fields and return a new message
 * string. Steps chain with plus, identity leaves the text unchanged, and default defers to the
 * backend's formatter.
 */
package de.taldevel.lognity.api.format

import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker
import kotlin.time.Instant

/**
 * A message formatter.
 *
 * Modify a message of a log event before it is rendered.
 *
 * The [logger], [level], [content], [marker] and [timestamp] are the ones of the logging event which is being rendered.
 * These are read-only, only the [message] can be modified.
 */
public fun interface Formatter {
    /**
     * Append content to the message. Returns a new, modified message.
     */
    public operator fun invoke(
        logger: Logger,
        level: Level,
        content: Any,
        marker: Marker?,
        timestamp: Instant,
        message: String,
    ): String

    /**
     * Runs this formatter first and passes its result to other with the same event fields; if this
     * prepends "A " and other prepends "B ", the message "x" becomes "B A x".
     */
    public operator fun plus(other: Formatter): Formatter = Formatter { logger, level, content, marker, timestamp, s ->
        other(
            logger, level, content, marker, timestamp,
            this(logger, level, content, marker, timestamp, s),
        )
    }

    public companion object {
        /**
         * Identity [Formatter]. Does not format the message.
         */
        public val identity: Formatter = Formatter { _, _, _, _, _, s -> s }

        /**
         * Default [Formatter], provided by the [Backend].
         */
        public inline val default: Formatter
            get() = Backend.defaultFormatter
    }
}
