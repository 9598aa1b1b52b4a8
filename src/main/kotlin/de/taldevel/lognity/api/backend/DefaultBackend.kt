/*
 * The backend that logs: each logger it creates takes its config from configSpec and its context
 * from contextSpec, the caller's spec, its name and the coroutine name of the provider's scope, and
 * hands every event that passes its checks to the appenders of its config.
 */
package de.taldevel.lognity.api.backend

import de.taldevel.lognity.api.ansi.AnsiScope
import de.taldevel.lognity.api.config.Config
import de.taldevel.lognity.api.config.ConfigBuilder
import de.taldevel.lognity.api.context.Context
import de.taldevel.lognity.api.context.ContextBuilder
import de.taldevel.lognity.api.format.Formatter
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker
import de.taldevel.lognity.api.marker.SimpleMarker
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlin.time.Clock

public object DefaultBackend : Backend {

    override val name: String = "default"
    override val defaultLevel: Level = Level.INFO

    /**
     * Fills the placeholders of the pattern it receives as message; {message} goes last, so the
     * text of the event is never searched for placeholders.
     */
    override val defaultFormatter: Formatter = Formatter { logger, level, content, marker, timestamp, message ->
        message
            .replace("{timestamp}", timestamp.toString())
            .replace("{level}", level.name)
            .replace("{logger}", logger.context.get(Logger.Name.Key)?.name ?: "")
            .replace("{marker}", marker?.name ?: "")
            .replace("{message}", content.toString())
    }

    override var configSpec: ConfigBuilder.() -> Unit = {}
    override var contextSpec: ContextBuilder.() -> Unit = {}

    @OptIn(DelicateCoroutinesApi::class)
    private var coroutineScopeProvider: () -> CoroutineScope = { GlobalScope }

    override val coroutineScope: CoroutineScope
        get() = coroutineScopeProvider()

    override fun addShutdownHook(hook: () -> Unit) {
        Runtime.getRuntime().addShutdownHook(Thread(hook))
    }

    override fun createLogger(name: String?, contextSpec: ContextBuilder.() -> Unit): Logger {
        val context = ContextBuilder().apply {
            this@DefaultBackend.contextSpec(this)
            contextSpec()
            name?.let { add(Logger.Name(it)) }
            coroutineScope.coroutineContext[CoroutineName]?.let { add(Logger.CoroutineName(it.name)) }
        }.build()
        return DefaultLogger(ConfigBuilder().apply(configSpec).build(), context)
    }

    override fun createMarker(key: String, name: String, isEnabled: Boolean): Marker = SimpleMarker(key, name, isEnabled)

    override fun setCoroutineScopeProvider(provider: () -> CoroutineScope) {
        coroutineScopeProvider = provider
    }

    private class DefaultLogger(override val config: Config, override val context: Context) : Logger {
        override var level: Level = config.initialLevel
        override var isEnabled: Boolean = config.initialEnableState

        override fun log(level: Level, message: AnsiScope.() -> Any) {
            log(context.get(Logger.DefaultMarker.Key)?.marker, level, message)
        }

        override fun log(marker: Marker?, level: Level, message: AnsiScope.() -> Any) {
            // Dropped events never run the message lambda.
            if (!isEnabled || level < this.level || marker?.isEnabled == false) return
            val content = AnsiScope.message()
            val text = content.toString()
            val now = Clock.System.now()
            for (appender in config.appenders) {
                if (appender.getFilter()(this, level, text, marker)) {
                    appender.append(this, level, appender.formatter(this, level, content, marker, now, appender.pattern), marker)
                }
            }
        }
    }
}
