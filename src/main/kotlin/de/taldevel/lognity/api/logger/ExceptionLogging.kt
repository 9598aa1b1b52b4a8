/*
 * Adds per-level overloads that log a message together with a throwable by delegating to the
 * matching Logger method with the same marker. Each builds its text inside the lambda it passes
 * on, so the message block and the stack trace are only evaluated when that lambda runs. The text
 * is the message result, a colon and a space, then the full stack trace.
 */
package de.taldevel.lognity.api.logger

import de.taldevel.lognity.api.ansi.AnsiScope
import de.taldevel.lognity.api.marker.Marker

/** Log a trace message and its [throwable]. See [Logger.trace] */
public inline fun Logger.trace(throwable: Throwable?, marker: Marker? = null, crossinline message: AnsiScope.() -> Any?) {
    // A null throwable yields e.g. "Failed: Stacktrace unavailable"; a null message result prints
    // as "null" in the template.
    this.trace(marker = marker) {
        "${message()}: ${throwable?.stackTraceToString() ?: "Stacktrace unavailable"}"
    }
}

/** Log a debug message and its [throwable]. See [Logger.debug] */
public inline fun Logger.debug(throwable: Throwable?, marker: Marker? = null, crossinline message: AnsiScope.() -> Any?) {
    this.debug(marker = marker) {
        "${message()}: ${throwable?.stackTraceToString() ?: "Stacktrace unavailable"}"
    }
}

/** Log a info message and its [throwable]. See [Logger.info] */
public inline fun Logger.info(throwable: Throwable?, marker: Marker? = null, crossinline message: AnsiScope.() -> Any?) {
    this.info(marker = marker) {
        "${message()}: ${throwable?.stackTraceToString() ?: "Stacktrace unavailable"}"
    }
}

/** Log a warn message and its [throwable]. See [Logger.warn] */
public inline fun Logger.warn(throwable: Throwable?, marker: Marker? = null, crossinline message: AnsiScope.() -> Any?) {
    this.warn(marker = marker) {
        "${message()}: ${throwable?.stackTraceToString() ?: "Stacktrace unavailable"}"
    }
}

/** Log a error message and its [throwable]. See [Logger.error] */
public inline fun Logger.error(throwable: Throwable?, marker: Marker? = null, crossinline message: AnsiScope.() -> Any?) {
    this.error(marker = marker) {
        "${message()}: ${throwable?.stackTraceToString() ?: "Stacktrace unavailable"}"
    }
}

/** Log a fatal message and its [throwable]. See [Logger.fatal] */
public inline fun Logger.fatal(throwable: Throwable?, marker: Marker? = null, crossinline message: AnsiScope.() -> Any?) {
    // Same shape as the other levels; only the delegated method differs.
    this.fatal(marker = marker) {
        "${message()}: ${throwable?.stackTraceToString() ?: "Stacktrace unavailable"}"
    }
}
