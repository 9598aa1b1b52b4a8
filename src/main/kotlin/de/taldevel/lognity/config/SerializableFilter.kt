/*
 * Accepts a log event only if every condition in order passes, stopping at the first that fails.
 * Conditions may be references resolved against the config, so `config` must be set before
 * filtering.
 */
package de.taldevel.lognity.config

import de.taldevel.lognity.api.appender.Filter
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker
import de.taldevel.lognity.config.condition.AlwaysCondition
import de.taldevel.lognity.config.condition.SerializableCondition
import de.taldevel.lognity.config.serialization.RefOrValue
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A filter that implements a serializable boolean logic with logical expressions, e.g.
 * `AND(IS_LOG_LEVEL(min = WARN), ONLY_MARKER(id = ABC))`.
 */
@Serializable
data class SerializableFilter(
    val conditions: List<RefOrValue<SerializableCondition>> = listOf(RefOrValue.Value(AlwaysCondition)),
) : Filter {
    /**
     * Not serialized; reading it before `config` is assigned throws, since it is lateinit.
     */
    @Transient
    private lateinit var _config: SerializableConfig
    var config: SerializableConfig
        get() = _config
        set(value) {
            // Each resolved condition receives the config too, so nested references can resolve.
            conditions.forEach { it.resolveTemplate(value).setConfig(value) }
            _config = value
        }

    override fun invoke(
        logger: Logger,
        level: Level,
        message: String,
        marker: Marker?,
    ): Boolean {
        for (condition in conditions) {
            if (!condition.resolveTemplate(config).invoke(logger, level, message, marker)) {
                return false
            }
        }
        // An empty condition list accepts every event.
        return true
    }
}
