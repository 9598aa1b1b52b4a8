/*
 * Holds appender settings plus a path, and reads each property through RefOrValueSerializer as
 * either a reference or an inline value.
 */
package de.taldevel.lognity.config.appender

import de.taldevel.lognity.config.SerializableFilter
import de.taldevel.lognity.config.serialization.RefOrValue
import de.taldevel.lognity.config.serialization.RefOrValueSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under polymorphic decoding the serial name "file" selects this class; pattern, formatter and
 * path are required, while filter defaults to a plain SerializableFilter and name to null.
 */
@Serializable
@SerialName("file")
data class FileAppender(
    @Serializable(with = RefOrValueSerializer::class)
    override val pattern: RefOrValue<String>,
    @Serializable(with = RefOrValueSerializer::class)
    override val formatter: RefOrValue<String>,
    @Serializable(with = RefOrValueSerializer::class)
    val path: RefOrValue<String>,
    @Serializable(with = RefOrValueSerializer::class)
    override val filter: RefOrValue<SerializableFilter> = RefOrValue.Value(SerializableFilter()),
    @Serializable(with = RefOrValueSerializer::class)
    override val name: RefOrValue<String?> = RefOrValue.Value(null)
) : AbstractSerializableAppender()
