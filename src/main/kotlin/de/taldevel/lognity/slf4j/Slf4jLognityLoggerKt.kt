package de.taldevel.lognity.slf4j

import de.taldevel.lognity.api.logger.Logger

/**
 * Tries to cast the receiving SLF4J logger into a [LognitySlf4jLogger] to access the delegate.
 * If that fails, creates a new [Slf4jLognityLogger].
 *
 * This is done for interoperability: Given an SLF4J logger, we want to use it in a Lognity-centric application.
 */
public fun org.slf4j.Logger.asLognityLogger(): Logger =
    (this as? LognitySlf4jLogger)?.delegate ?: Slf4jLognityLogger(this)
