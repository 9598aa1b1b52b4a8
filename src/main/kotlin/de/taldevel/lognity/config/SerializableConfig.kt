package de.taldevel.lognity.config

import de.taldevel.lognity.api.appender.Appender
import de.taldevel.lognity.api.config.ConfigBuilder
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.config.appender.AbstractSerializableAppender
import de.taldevel.lognity.config.condition.SerializableCondition
import de.taldevel.lognity.config.extension.ConfigExtensionRegistrar
import de.taldevel.lognity.config.serialization.RefOrValue
import kotlinx.io.Source
import kotlinx.io.readString
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json

/**
 * A config as read from JSON: the level and enable state of new loggers (left out, the builder's
 * defaults stand), named conditions for `${condition:name}`, and the appenders. The appenders are
 * built once, when the config is made, and the same instances go to every logger.
 */
@Serializable
public data class SerializableConfig(
    val level: RefOrValue<Level>? = null,
    val enabled: RefOrValue<Boolean>? = null,
    val conditions: Map<String, SerializableCondition> = emptyMap(),
    val appenders: List<AbstractSerializableAppender> = emptyList(),
) {
    @Transient
    private val builtAppenders: List<Appender> = appenders.map { extensionRegistrar.buildAppender(this, it) }

    public fun applyConfig(builder: ConfigBuilder) {
        level?.let { builder.level = it.resolve() }
        enabled?.let { builder.isEnabled = it.resolve() }
        builtAppenders.forEach(builder::appender)
    }

    public companion object {
        public val extensionRegistrar: ConfigExtensionRegistrar = ConfigExtensionRegistrar()

        /**
         * Reads a config from the JSON text of [source], with the appender types registered so far.
         */
        public fun load(source: Source): SerializableConfig =
            Json { serializersModule = extensionRegistrar.serializersModule() }.decodeFromString(serializer(), source.readString())
    }
}
