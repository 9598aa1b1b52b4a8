/*
 * Decides whether a log event passes by comparing its level against a configured level in one of
 * four modes. The mode and the target level are both resolved again on every call, and the
 * optional name defaults to a null value.
 */
package de.taldevel.lognity.config.condition

import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker
import de.taldevel.lognity.config.serialization.RefOrValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("level")
public data class LevelCondition(
    val condition: RefOrValue<Type>,
    val value: RefOrValue<Level>,
    override val name: RefOrValue<String?> = RefOrValue.Value(null),
) : AbstractSerializableCondition() {

    public enum class Type {
        EQUALS,
        NOT_EQUALS,
        BELOW,
        ABOVE,
    }

    public override operator fun invoke(logger: Logger, level: Level, message: String, marker: Marker?): Boolean {
        val targetLevel = value.resolve()
        return when (condition.resolve()) {
            Type.EQUALS -> targetLevel == level
            Type.NOT_EQUALS -> targetLevel != level
            // BELOW and ABOVE are strict comparisons using the ordering of Level, so an event at
            // exactly the target level yields false.
            Type.BELOW -> level < targetLevel
            Type.ABOVE -> level > targetLevel
        }
    }
}
