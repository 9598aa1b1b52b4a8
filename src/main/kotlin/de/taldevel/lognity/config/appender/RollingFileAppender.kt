package de.taldevel.lognity.config.appender

import de.taldevel.lognity.config.SerializableFilter
import de.taldevel.lognity.config.serialization.RefOrValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Chosen by the serial name "rolling_file"; writes to basePath + latestSuffix and rolls that file
 * over once it would pass maxFileSize bytes, keeping at most fileCount rolled files.
 */
@Serializable
@SerialName("rolling_file")
public data class RollingFileAppender(
    val basePath: RefOrValue<String>,
    override val pattern: RefOrValue<String>,
    override val formatter: RefOrValue<String>,
    override val filter: RefOrValue<SerializableFilter> = RefOrValue.Value(SerializableFilter()),
    override val name: RefOrValue<String?> = RefOrValue.Value(null),
    val fileCount: RefOrValue<Int> = RefOrValue.Value(5),
    val maxFileSize: RefOrValue<Long> = RefOrValue.Value(10485760),
    val useTimestamps: RefOrValue<Boolean> = RefOrValue.Value(false),
    val deleteExisting: RefOrValue<Boolean> = RefOrValue.Value(false),
    val latestSuffix: RefOrValue<String> = RefOrValue.Value(""),
) : AbstractSerializableAppender()
