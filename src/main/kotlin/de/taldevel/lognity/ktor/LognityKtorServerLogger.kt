package de.taldevel.lognity.ktor

import de.taldevel.lognity.slf4j.LognitySlf4jLogger
import org.slf4j.Logger

/**
 * Wraps this Lognity logger as an SLF4J logger for use as the Ktor server logger.
 */
inline fun de.taldevel.lognity.api.logger.Logger.asKtorServerLogger(): Logger {
    // Every call creates a new wrapper; callers should keep the result.
    return LognitySlf4jLogger(this)
}
