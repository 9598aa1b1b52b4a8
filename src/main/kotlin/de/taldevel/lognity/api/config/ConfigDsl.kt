package de.taldevel.lognity.api.config

/**
 * Marks the configuration DSL, so members of an outer builder are not called by accident.
 */
@DslMarker
public annotation class ConfigDsl
