package de.taldevel.lognity.config

import de.taldevel.lognity.api.RecordingAppender
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.backend.DefaultBackend
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.config.appender.AbstractSerializableAppender
import de.taldevel.lognity.config.serialization.RefOrValue
import kotlinx.io.Buffer
import kotlinx.io.writeString
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A caller's own appender type, "memory", that keeps its lines in a [RecordingAppender]. */
@Serializable
@SerialName("memory")
data class MemoryAppender(
    override val pattern: RefOrValue<String>,
    override val formatter: RefOrValue<String>,
    override val filter: RefOrValue<SerializableFilter> = RefOrValue.Value(SerializableFilter()),
    override val name: RefOrValue<String?> = RefOrValue.Value(null),
) : AbstractSerializableAppender()

/** Installs [DefaultBackend] with the config of [json] and registers the "memory" type first. */
fun configure(json: String) {
    SerializableConfig.extensionRegistrar.registerAppenderType<MemoryAppender> { config, formatter ->
        RecordingAppender(config.pattern.resolve(), config.name.resolve(), config.filter.resolve(), formatter)
    }
    Backend.set(DefaultBackend)
    Backend.setDefaultConfig(Buffer().apply { writeString(json) })
}

/** The lines that the "memory" appender named [name] of [logger] received. */
fun Logger.lines(name: String): List<String> =
    (config.appenders.single { it.name == name } as RecordingAppender).lines
