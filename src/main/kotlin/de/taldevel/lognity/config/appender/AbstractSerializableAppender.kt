package de.taldevel.lognity.config.appender

import de.taldevel.lognity.config.SerializableFilter
import de.taldevel.lognity.config.serialization.RefOrValue
import kotlinx.serialization.Serializable

/**
 * The settings every appender type of a config has; its "type" picks the subclass, and the
 * factory registered for that type builds the appender from it.
 */
@Serializable
public abstract class AbstractSerializableAppender {
    public abstract val pattern: RefOrValue<String>
    public abstract val formatter: RefOrValue<String>
    public abstract val filter: RefOrValue<SerializableFilter>
    public abstract val name: RefOrValue<String?>
}
