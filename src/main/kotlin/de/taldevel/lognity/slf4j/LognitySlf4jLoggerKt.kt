package de.taldevel.lognity.slf4j

import de.taldevel.lognity.api.logger.Logger

/**
 * Tries to cast into a [Slf4jLognityLogger] to access the delegate.
 * If that fails, creates a new [LognitySlf4jLogger].
 *
 * This is done for interoperability: Given a Lognity [Logger], we want to use it in a SLF4J-centric application.
 */
public fun Logger.asSlf4jLogger(): org.slf4j.Logger =
    (this as? Slf4jLognityLogger)?.delegate ?: LognitySlf4jLogger(this)
