/*
 * The backend installed at start: its loggers are NoopLogger, so nothing is logged until another
 * backend is set. It keeps the specs and the scope provider that are set on it and drops shutdown
 * hooks.
 */
package de.taldevel.lognity.api.backend

import de.taldevel.lognity.api.config.ConfigBuilder
import de.taldevel.lognity.api.context.ContextBuilder
import de.taldevel.lognity.api.format.Formatter
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.logger.NoopLogger
import de.taldevel.lognity.api.marker.Marker
import de.taldevel.lognity.api.marker.SimpleMarker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope

public object NoopBackend : Backend {

    override val name: String = "noop"
    override val defaultLevel: Level = Level.INFO
    override val defaultFormatter: Formatter = Formatter.identity
    override var configSpec: ConfigBuilder.() -> Unit = {}
    override var contextSpec: ContextBuilder.() -> Unit = {}

    @OptIn(DelicateCoroutinesApi::class)
    private var coroutineScopeProvider: () -> CoroutineScope = { GlobalScope }

    override val coroutineScope: CoroutineScope
        get() = coroutineScopeProvider()

    override fun addShutdownHook(hook: () -> Unit) {}

    override fun createLogger(name: String?, contextSpec: ContextBuilder.() -> Unit): Logger = NoopLogger

    override fun createMarker(key: String, name: String, isEnabled: Boolean): Marker = SimpleMarker(key, name, isEnabled)

    override fun setCoroutineScopeProvider(provider: () -> CoroutineScope) {
        coroutineScopeProvider = provider
    }
}
