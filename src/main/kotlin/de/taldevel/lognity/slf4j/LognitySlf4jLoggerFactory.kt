package de.taldevel.lognity.slf4j

import java.util.concurrent.ConcurrentHashMap

import org.slf4j.ILoggerFactory
import org.slf4j.Logger

/**
 * [LognitySlf4jLoggerFactory] is the [ILoggerFactory] that is provided to the SLF4J facade.
 * It creates instances of [LognitySlf4jLogger].
 */
public object LognitySlf4jLoggerFactory : ILoggerFactory {
    /**
     * One wrapper is cached per name, so repeated lookups of the same name return the same logger
     * instance.
     */
    private val loggers = ConcurrentHashMap<String, LognitySlf4jLogger>()

    /**
     * Under concurrent first calls the lambda may run more than once, but every caller receives
     * the single stored instance.
     */
    override fun getLogger(name: String): Logger =
        loggers.getOrPut(name) {
            LognitySlf4jLogger(de.taldevel.lognity.api.logger.Logger(name))
        }
}
