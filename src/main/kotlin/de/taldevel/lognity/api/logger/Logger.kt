/*
 * Defines the logging contract: an implementation supplies config, context, level, the enabled
 * flag and the two log overloads, and every level-named shortcut funnels into one of those two
 * overloads, with or without a marker. Messages arrive as lambdas over AnsiScope, so the
 * implementation decides whether the text is ever built. The flush method walks the appenders of
 * the config in order. The companion routes the default configuration through Backend.configSpec,
 * which is shared global state.
 */
package de.taldevel.lognity.api.logger

import de.taldevel.lognity.api.ansi.AnsiScope
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.config.Config
import de.taldevel.lognity.api.config.ConfigBuilder
import de.taldevel.lognity.api.context.Context
import de.taldevel.lognity.api.context.ContextBuilder
import de.taldevel.lognity.api.marker.Marker

/**
 * Creates a logger through the installed [Backend].
 */
public fun Logger(name: String? = null, contextSpec: ContextBuilder.() -> Unit = {}): Logger =
    Backend.createLogger(name, contextSpec)

public interface Logger {

    public companion object {
        /**
         * Both reads and writes go straight to Backend.configSpec, so nothing is stored here and a
         * change is seen by every other reader of Backend.
         */
        public var defaultConfig: ConfigBuilder.() -> Unit
            get() = Backend.configSpec
            set(value) {
                Backend.configSpec = value
            }
    }


    /**
     * Each instance reports its companion Key as its key, so all Name elements share one key.
     */
    public data class Name(val name: String) : Context.Element {
        override val key: Context.Key<*> = Key

        public companion object Key : Context.Key<Name>
    }

    /**
     * The name of the coroutine that the logger was created in, keyed like [Name].
     */
    public data class CoroutineName(val name: String) : Context.Element {
        override val key: Context.Key<*> = Key

        public companion object Key : Context.Key<CoroutineName>
    }

    /**
     * Wraps a marker as a context element under the companion DefaultMarker key.
     */
    public data class DefaultMarker(val marker: Marker) : Context.Element {
        override val key: Context.Key<*> = Key

        public companion object Key : Context.Key<DefaultMarker>
    }

    public val config: Config
    public val context: Context

    public var level: Level
    public var isEnabled: Boolean

    public fun log(level: Level, message: AnsiScope.() -> Any)
    public fun log(marker: Marker?, level: Level, message: AnsiScope.() -> Any)

    public fun trace(message: AnsiScope.() -> Any) {
        log(Level.TRACE, message)
    }

    public fun debug(message: AnsiScope.() -> Any) {
        log(Level.DEBUG, message)
    }

    public fun info(message: AnsiScope.() -> Any) {
        log(Level.INFO, message)
    }

    public fun warn(message: AnsiScope.() -> Any) {
        log(Level.WARN, message)
    }

    public fun error(message: AnsiScope.() -> Any) {
        log(Level.ERROR, message)
    }

    public fun fatal(message: AnsiScope.() -> Any) {
        log(Level.FATAL, message)
    }

    /**
     * The marker-taking shortcuts pass the marker on unchanged, including null.
     */
    public fun trace(marker: Marker?, message: AnsiScope.() -> Any) {
        log(marker, Level.TRACE, message)
    }

    public fun debug(marker: Marker?, message: AnsiScope.() -> Any) {
        log(marker, Level.DEBUG, message)
    }

    public fun info(marker: Marker?, message: AnsiScope.() -> Any) {
        log(marker, Level.INFO, message)
    }

    public fun warn(marker: Marker?, message: AnsiScope.() -> Any) {
        log(marker, Level.WARN, message)
    }

    public fun error(marker: Marker?, message: AnsiScope.() -> Any) {
        log(marker, Level.ERROR, message)
    }

    public fun fatal(marker: Marker?, message: AnsiScope.() -> Any) {
        log(marker, Level.FATAL, message)
    }
    
    /**
     * Flushes each appender of this logger's config.
     */
    public fun flush() {
        for (appender in config.appenders) {
            appender.flush()
        }
    }

}
