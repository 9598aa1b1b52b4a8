/*
 * Decides whether a log call passes by resolving the configured condition type and string value on
 * each call, then handing them the marker's key and name.
 */
package de.taldevel.lognity.config.condition

import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker
import de.taldevel.lognity.config.serialization.RefOrValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("marker")
data class MarkerCondition(
    val condition: RefOrValue<MarkerConditionType>,
    val value: RefOrValue<String>,
    override val name: RefOrValue<String?> = RefOrValue.Value(null),
) : AbstractSerializableCondition() {
    override operator fun invoke(logger: Logger, level: Level, message: String, marker: Marker?): Boolean {
        // Key and name are both null when the call has no marker; the logger, level and message do
        // not affect the result.
        return condition.resolve().invoke(marker?.key, marker?.name, value.resolve())
    }
}
