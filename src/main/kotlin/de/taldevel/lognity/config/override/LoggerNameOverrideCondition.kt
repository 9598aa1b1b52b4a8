/*
 * Decides whether an override applies by comparing the logger's own name, taken from its context,
 * against a configured string; the level and marker are ignored.
 */
package de.taldevel.lognity.config.override

import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker
import de.taldevel.lognity.config.condition.StringConditionType
import de.taldevel.lognity.config.serialization.RefOrValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("logger_name")
@Serializable
internal data class LoggerNameOverrideCondition(
    val condition: RefOrValue<StringConditionType>,
    val value: RefOrValue<String>,
) : AbstractSerializableOverrideCondition() {

    override fun invoke(logger: Logger, level: Level, marker: Marker?): Boolean {
        // A context without a name entry makes the condition false.
        val loggerName = logger.context.get(Logger.Name.Key)?.name ?: return false
        // Both references are resolved on every call, not cached.
        val loggerNameValue = this.value.resolve()

        return this.condition.resolve().invoke(loggerName, loggerNameValue)
    }
}
