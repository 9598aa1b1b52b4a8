/*
 * Decides whether an override applies by comparing the coroutine name held in the logger's context
 * against a configured string; the level and marker play no part.
 */
package de.taldevel.lognity.config.override

import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker
import de.taldevel.lognity.config.condition.StringConditionType
import de.taldevel.lognity.config.serialization.RefOrValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("coroutine_name")
@Serializable
internal data class CoroutineNameOverrideCondition(
    val condition: RefOrValue<StringConditionType>,
    val value: RefOrValue<String>,
) : AbstractSerializableOverrideCondition() {

    override fun invoke(logger: Logger, level: Level, marker: Marker?): Boolean {
        // With no coroutine name in the context, the condition fails rather than comparing against
        // an empty name.
        val coroutineName = logger.context.get(Logger.CoroutineName.Key)?.name ?: return false
        val coroutineNameValue = this.value.resolve()

        return this.condition.resolve().invoke(coroutineName, coroutineNameValue)
    }
}
