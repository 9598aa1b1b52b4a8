/*
 * Declares the serializable config for a console appender.
 */
package de.taldevel.lognity.config.appender

import de.taldevel.lognity.config.SerializableFilter
import de.taldevel.lognity.config.serialization.RefOrValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Its type name is "console". Pattern and formatter are required, while filter defaults to a
 * default SerializableFilter and name to null, both as direct values.
 */
@Serializable
@SerialName("console")
public data class ConsoleAppender(
    override val pattern: RefOrValue<String>,
    override val formatter: RefOrValue<String>,
    override val filter: RefOrValue<SerializableFilter> = RefOrValue.Value(SerializableFilter()),
    override val name: RefOrValue<String?> = RefOrValue.Value(null),
) : AbstractSerializableAppender()
