package de.taldevel.lognity.config.condition

import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker
import de.taldevel.lognity.config.SerializableConfig
import de.taldevel.lognity.config.serialization.RefOrValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A test on a log event that a [de.taldevel.lognity.config.SerializableFilter] runs; the config's
 * JSON picks the implementation by its "type".
 */
public interface SerializableCondition {
    public operator fun invoke(logger: Logger, level: Level, message: String, marker: Marker?): Boolean

    /**
     * Called with the config the condition belongs to; does nothing unless a condition needs it.
     */
    public fun setConfig(config: SerializableConfig) {}
}

@Serializable
public abstract class AbstractSerializableCondition : SerializableCondition {
    public abstract val name: RefOrValue<String?>
}

/**
 * Passes every event; the default condition of a filter.
 */
@Serializable
@SerialName("always")
public object AlwaysCondition : SerializableCondition {
    override fun invoke(logger: Logger, level: Level, message: String, marker: Marker?): Boolean = true
}

/**
 * How a marker's key or name is compared with the configured value; an event without a marker has
 * neither, so only the NOT_EQUALS types match it.
 */
public enum class MarkerConditionType {
    KEY_EQUALS,
    KEY_NOT_EQUALS,
    NAME_EQUALS,
    NAME_NOT_EQUALS,
    ;

    public operator fun invoke(key: String?, name: String?, value: String): Boolean = when (this) {
        KEY_EQUALS -> key == value
        KEY_NOT_EQUALS -> key != value
        NAME_EQUALS -> name == value
        NAME_NOT_EQUALS -> name != value
    }
}

/**
 * How an actual string is compared with the expected one.
 */
public enum class StringConditionType {
    EQUALS,
    NOT_EQUALS,
    STARTS_WITH,
    ENDS_WITH,
    CONTAINS,
    ;

    public operator fun invoke(actual: String, expected: String): Boolean = when (this) {
        EQUALS -> actual == expected
        NOT_EQUALS -> actual != expected
        STARTS_WITH -> actual.startsWith(expected)
        ENDS_WITH -> actual.endsWith(expected)
        CONTAINS -> expected in actual
    }
}
