package de.taldevel.lognity.config

/**
 * This annotation marks classes related to the [de.taldevel.lognity.config] package.
 * It prevents classes from other members to leak into these DSLs and be called by accident.
 */
@Retention(AnnotationRetention.BINARY)
@DslMarker
annotation class SerializableConfigDsl
