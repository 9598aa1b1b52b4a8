/*
 * Provides the test double used by the api, config and slf4j tests: RecordingAppender stores each
 * formatted line and marker it receives and counts flush calls. defaultLogger installs
 * DefaultBackend with the given spec as the global default config and then creates a logger, so
 * later Logger(...) calls reuse that spec until a test resets it.
 */
package de.taldevel.lognity.api

import de.taldevel.lognity.api.appender.Appender
import de.taldevel.lognity.api.appender.Filter
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.backend.DefaultBackend
import de.taldevel.lognity.api.config.ConfigBuilder
import de.taldevel.lognity.api.format.Formatter
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker

/** Test appender that keeps every message it receives. */
class RecordingAppender(
    override val pattern: String = "{level} {message}",
    override val name: String? = null,
    private val filter: Filter = Filter.always,
    override val formatter: Formatter = DefaultBackend.defaultFormatter,
) : Appender {
    val lines = mutableListOf<String>()
    val markers = mutableListOf<Marker?>()
    var flushes = 0

    /**
     * append does no filtering itself, so the filter returned here is what decides which events
     * arrive.
     */
    override fun getFilter(): Filter = filter

    override fun append(logger: Logger, level: Level, message: String, marker: Marker?) {
        // The message arrives already formatted with this appender's pattern, and with the stack
        // trace appended for the exception overloads.
        lines += message
        markers += marker
    }

    override fun flush() {
        flushes++
    }
}

/** Installs [DefaultBackend] with [spec] as the default config and creates a logger. */
fun defaultLogger(name: String? = "test", spec: ConfigBuilder.() -> Unit): Logger {
    Backend.set(DefaultBackend)
    // The default config must be set before Logger(name) is called so the new logger is built from
    // it.
    Logger.defaultConfig = spec
    return Logger(name)
}
