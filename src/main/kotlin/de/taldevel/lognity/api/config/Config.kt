/*
 * Holds the global logging settings a backend starts from: a level and an enable state used
 * wherever a logger inherits them, plus appenders attached to every event. Only
 * ConfigBuilder.build creates instances, through the internal constructor.
 */
package de.taldevel.lognity.api.config

import de.taldevel.lognity.api.appender.Appender
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.logger.Level

/**
 * Global [Config].
 *
 * Can be configured via the [ConfigBuilder] when initializing a [de.taldevel.lognity.api.backend.Backend].
 *
 * @property initialLevel The initial log level. This is used **when an `inherit` level is set**.
 * @property initialEnableState The initial enable state. This is used **when an `inherit` enable state is set**.
 * @property appenders The appenders for this log event. This list of appenders will be added to all logging events.
 */
@ConsistentCopyVisibility
data class Config
internal constructor(
    val initialLevel: Level = Backend.defaultLevel,
    val initialEnableState: Boolean = true,
    val appenders: List<Appender> = emptyList(),
)
