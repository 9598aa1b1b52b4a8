package de.taldevel.lognity.config.override

import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker
import de.taldevel.lognity.config.condition.SerializableCondition
import kotlinx.serialization.Serializable

/**
 * A condition on the logger itself rather than on the message, so it stands in any filter beside
 * the other conditions.
 */
@Serializable
public abstract class AbstractSerializableOverrideCondition : SerializableCondition {
    public abstract operator fun invoke(logger: Logger, level: Level, marker: Marker?): Boolean

    override fun invoke(logger: Logger, level: Level, message: String, marker: Marker?): Boolean =
        invoke(logger, level, marker)
}
