/*
 * Describes a system log appender as configuration data, with every property decoded through
 * RefOrValueSerializer into a RefOrValue and the base contract coming from
 * AbstractSerializableAppender.
 */
package de.taldevel.lognity.config.appender

import de.taldevel.lognity.config.SerializableFilter
import de.taldevel.lognity.config.serialization.RefOrValue
import de.taldevel.lognity.config.serialization.RefOrValueSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under polymorphic decoding, kotlinx.serialization uses the serial name "system_log" to pick this
 * subclass.
 */
@Serializable
@SerialName("system_log")
data class SystemLogAppender(
    @Serializable(with = RefOrValueSerializer::class)
    override val pattern: RefOrValue<String>,
    @Serializable(with = RefOrValueSerializer::class)
    override val formatter: RefOrValue<String>,
    @Serializable(with = RefOrValueSerializer::class)
    override val filter: RefOrValue<SerializableFilter> = RefOrValue.Value(SerializableFilter()),
    @Serializable(with = RefOrValueSerializer::class)
    override val name: RefOrValue<String?> = RefOrValue.Value(null),
) : AbstractSerializableAppender()
