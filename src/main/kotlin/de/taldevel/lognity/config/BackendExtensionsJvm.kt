@file:JvmName("BackendExtensionsJvm")

package de.taldevel.lognity.config

import de.taldevel.lognity.api.backend.Backend
import kotlinx.io.files.Path

/**
 * Set the default config loaded from [path] to the backend and execute the [block].
 */
suspend fun Backend.withDefaultConfig(
    path: String,
    block: suspend () -> Unit,
) {
    // The config is set before block runs, and nothing here restores it afterwards.
    setDefaultConfig(Path(path))
    block()
}
