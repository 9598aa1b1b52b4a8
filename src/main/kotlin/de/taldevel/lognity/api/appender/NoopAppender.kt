/*
 * Appender singleton that discards every event, keeping the default pass-all filter and no-op
 * flush, with an identity formatter and empty pattern.
 */
package de.taldevel.lognity.api.appender

import de.taldevel.lognity.api.format.Formatter
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker

public object NoopAppender : Appender {

    override val name: String = "noop"
    override val formatter: Formatter = Formatter.identity
    override val pattern: String = ""

    override fun append(logger: Logger, level: Level, message: String, marker: Marker?) {
    }
}
