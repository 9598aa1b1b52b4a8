/*
 * Defines the sink contract: each log event arrives with its logger, level, message and optional
 * marker, can be narrowed by a filter that by default passes everything, and can be flushed.
 */
package de.taldevel.lognity.api.appender

import de.taldevel.lognity.api.format.Formatter
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker

public interface Appender {

    public val name: String?
    public val formatter: Formatter
    public val pattern: String

    public fun getFilter(): Filter = Filter.always

    public fun append(
        logger: Logger,
        level: Level,
        message: String,
        marker: Marker?,
    )

    /**
     * Does nothing by default, so appenders that buffer no output need not override it.
     */
    public fun flush() {

    }
}
