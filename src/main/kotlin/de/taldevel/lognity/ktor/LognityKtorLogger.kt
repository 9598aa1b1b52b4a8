/*
 * Wraps a Lognity logger as an SLF4J Logger for Ktor.
 */
package de.taldevel.lognity.ktor

import de.taldevel.lognity.slf4j.LognitySlf4jLogger
import org.slf4j.Logger

/**
 * Each call creates a new wrapper around this logger.
 */
inline fun de.taldevel.lognity.api.logger.Logger.asKtorLogger(): Logger = LognitySlf4jLogger(this)
