package de.taldevel.lognity.config

import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.config.ConfigBuilder
import kotlinx.io.Source
import kotlinx.io.buffered
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem

/**
 * Set the default config from the given [source]. The config is loaded here, so modifications of [source] need
 * to be applied before loading is triggered by calling this function.
 *
 * @see SerializableConfig.load
 */
fun Backend.setDefaultConfig(
    source: Source,
) {
    // Parsing happens once, here, so parse errors surface at this call and later changes to source
    // are not seen.
    val config = SerializableConfig.load(source)
    configSpec = {
        config.applyConfig(this)
    }
}

/**
 * Load the config from the file at [path] and set it as the default config.
 *
 * @see setDefaultConfig
 */
fun Backend.setDefaultConfig(
    path: Path,
) {
    // use closes the file even when loading throws.
    SystemFileSystem.source(path).use {
        setDefaultConfig(it.buffered())
    }
}
