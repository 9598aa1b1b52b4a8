/*
 * Contract for a logging backend that supplies a default level and formatter, mutable config and
 * context specs, a coroutine scope, shutdown hooks, and factories for loggers and markers. The
 * companion object is itself a Backend that forwards every member to whatever currentBackend
 * holds. Each member reads the reference anew, so after set swaps the backend, all later calls
 * through Backend reach the new one.
 */
package de.taldevel.lognity.api.backend

import de.taldevel.lognity.api.config.ConfigBuilder
import de.taldevel.lognity.api.context.ContextBuilder
import de.taldevel.lognity.api.format.Formatter
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

public interface Backend {

    public val name: String
    public val defaultLevel: Level
    public val defaultFormatter: Formatter
    public var configSpec: ConfigBuilder.() -> Unit
    public var contextSpec: ContextBuilder.() -> Unit
    public val coroutineScope: CoroutineScope

    public fun addShutdownHook(hook: () -> Unit)

    public fun createLogger(name: String? = null, contextSpec: ContextBuilder.() -> Unit = {}): Logger

    public fun createMarker(key: String, name: String, isEnabled: Boolean): Marker

    public fun setCoroutineScopeProvider(provider: () -> CoroutineScope)

    // Delegates every member to the currently installed backend.
    public companion object : Backend {

        // Replaces the target of all later companion calls; the reference is atomic, so other
        // threads see the new backend on their next read.
        public fun set(backend: Backend) {
            currentBackend.set(backend)
        }

        override val name: String
            get() = currentBackend.get().name

        override val defaultLevel: Level
            get() = currentBackend.get().defaultLevel

        override val defaultFormatter: Formatter
            get() = currentBackend.get().defaultFormatter

        // Getter and setter each read the reference on their own, so a write goes to the backend
        // installed at that moment.
        override var configSpec: ConfigBuilder.() -> Unit
            get() = currentBackend.get().configSpec
            set(value) {
                currentBackend.get().configSpec = value
            }

        override var contextSpec: ContextBuilder.() -> Unit
            get() = currentBackend.get().contextSpec
            set(value) {
                currentBackend.get().contextSpec = value
            }

        override val coroutineScope: CoroutineScope
            get() = currentBackend.get().coroutineScope

        override fun addShutdownHook(hook: () -> Unit) {
            currentBackend.get().addShutdownHook(hook)
        }

        // The interface's default arguments for name and contextSpec apply here too, because
        // overrides inherit them.
        override fun createLogger(name: String?, contextSpec: ContextBuilder.() -> Unit): Logger =
            currentBackend.get().createLogger(name, contextSpec)

        override fun createMarker(key: String, name: String, isEnabled: Boolean): Marker =
            currentBackend.get().createMarker(key, name, isEnabled)

        override fun setCoroutineScopeProvider(provider: () -> CoroutineScope) {
            currentBackend.get().setCoroutineScopeProvider(provider)
        }
    }
}

// Backend that the Backend companion forwards to; starts out as the no-op backend.
@PublishedApi
internal val currentBackend: AtomicReference<Backend> = AtomicReference<Backend>(NoopBackend)
