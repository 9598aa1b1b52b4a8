/*
 * The log levels from least to most severe; comparisons between levels follow this order.
 */
package de.taldevel.lognity.api.logger

public enum class Level {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL,
}
