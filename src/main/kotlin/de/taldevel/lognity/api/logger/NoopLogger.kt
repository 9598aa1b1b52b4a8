/*
 * Logger that discards everything: both log overloads ignore their arguments and never invoke the
 * message lambda. It reports isEnabled as false and level INFO, and flush iterates over the
 * appenders of a fresh Config.
 */
package de.taldevel.lognity.api.logger

import de.taldevel.lognity.api.ansi.AnsiScope
import de.taldevel.lognity.api.config.Config
import de.taldevel.lognity.api.context.Context
import de.taldevel.lognity.api.context.EmptyContext
import de.taldevel.lognity.api.marker.Marker

public object NoopLogger : Logger {
    override val config: Config = Config()
    override val context: Context = EmptyContext

    override var level: Level = Level.INFO
    override var isEnabled: Boolean = false

    override fun log(level: Level, message: AnsiScope.() -> Any) {}
    override fun log(marker: Marker?, level: Level, message: AnsiScope.() -> Any) {}
}
