/*
 * Collects level, enable state and appenders through a DSL and turns them into a Config with
 * build. setFrom can seed the builder from an existing Config before further appender calls add to
 * it.
 */
package de.taldevel.lognity.api.config

import de.taldevel.lognity.api.appender.Appender
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.logger.Level

@ConfigDsl
class ConfigBuilder
@PublishedApi
internal constructor() {

    var level: Level = Backend.defaultLevel
    var isEnabled: Boolean = true
    @PublishedApi
    internal val appenders: ArrayList<Appender> = arrayListOf()

    fun setFrom(config: Config): ConfigBuilder {
        level = config.initialLevel
        isEnabled = config.initialEnableState
        appenders.addAll(config.appenders)
        return this
    }

    @Suppress("NestedBlockDepth")
    fun appender(appender: Appender) {
        // Rejects the same appender instance twice and, for named appenders, any second one with
        // an equal name; appenders with a null name are never compared by name.
        require(!appenders.contains(appender)) { "Appender is already present" }
        // Appender names, if set, must be unique
        appender.name?.let {
            require(appenders.none { value -> value.name == it }) { "Appender with name '$it' is already present" }
        }
        appenders.add(appender)
    }

    @PublishedApi
    internal fun build(): Config =
        Config(
            initialLevel = level,
            initialEnableState = isEnabled,
            appenders = appenders,
        )
}
