/*
 * Exercises the Backend companion, which forwards to whichever backend was last installed with
 * set. It also covers what the backend hands out: the default formatter and formatter chaining,
 * contexts merged from the backend spec, the caller's spec, the logger name and the coroutine
 * name, and markers. Backend state is global, so each test installs the backend it needs, and
 * reset restores DefaultBackend, empty specs and the GlobalScope provider after every test.
 */
package de.taldevel.lognity.api

import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.backend.DefaultBackend
import de.taldevel.lognity.api.backend.NoopBackend
import de.taldevel.lognity.api.config.ConfigBuilder
import de.taldevel.lognity.api.context.Context
import de.taldevel.lognity.api.context.ContextBuilder
import de.taldevel.lognity.api.context.EmptyContext
import de.taldevel.lognity.api.format.Formatter
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.logger.NoopLogger
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame
import kotlin.test.assertTrue
import kotlin.test.fail
import kotlin.time.Instant

class BackendTest {

    /**
     * Tag and Origin are minimal context elements whose companion object is their lookup key, so
     * context[Tag] finds the element added as Tag(...); having two distinct keys lets the merge
     * checks show overriding key by key.
     */
    data class Tag(val value: String) : Context.Element {
        override val key: Context.Key<*> = Key

        companion object Key : Context.Key<Tag>
    }

    data class Origin(val value: String) : Context.Element {
        override val key: Context.Key<*> = Key

        companion object Key : Context.Key<Origin>
    }

    @AfterTest
    fun reset() {
        Backend.set(DefaultBackend)
        Backend.contextSpec = {}
        Backend.configSpec = {}
        Backend.setCoroutineScopeProvider { GlobalScope }
    }

    @Test
    fun defaultFormatterFillsThePatternAndFormattersChain() {
        Backend.set(DefaultBackend)
        val at = Instant.parse("2026-01-02T03:04:05Z")
        val marker = Backend.createMarker("k", "Mark", true)
        val pattern = "{timestamp} {level} {logger} {marker} {message}"
        // {message} is filled last, so placeholders in the message stay as they are.
        assertEquals("2026-01-02T03:04:05Z WARN fmt Mark {level}", Formatter.default(Logger("fmt"), Level.WARN, "{level}", marker, at, pattern))
        // With no logger name and a null marker, {logger} and {marker} become empty, which leaves
        // three spaces before 7; the non-string message is rendered as text.
        assertEquals("2026-01-02T03:04:05Z INFO   7", Formatter.default(Logger(), Level.INFO, 7, null, at, pattern))

        val a = Formatter { _, _, _, _, _, s -> "A $s" }
        val b = Formatter { _, _, _, _, _, s -> "B $s" }
        // a + b runs a first and passes its result as the string argument of b, so "x" becomes "A
        // x" and then "B A x".
        assertEquals("B A x", (a + b)(Logger(), Level.INFO, "", null, at, "x"))
        assertEquals("x", Formatter.identity(Logger(), Level.INFO, "", null, at, "x"))
    }

    @Test
    fun loggerContextJoinsBackendCallerNameAndCoroutineName() {
        Backend.set(DefaultBackend)
        Backend.contextSpec = { add(Tag("backend")); add(Origin("backend")) }
        Backend.setCoroutineScopeProvider { CoroutineScope(CoroutineName("worker")) }
        // The caller's spec is applied after the backend spec, so its Tag wins, while Origin, set
        // only by the backend, survives; the name and the coroutine name come from the logger name
        // and the scope provider.
        val context = Logger("ctx") { add(Tag("caller")) }.context
        assertEquals("ctx", context[Logger.Name]?.name)
        assertEquals("worker", context[Logger.CoroutineName]?.name)
        assertEquals(Tag("caller"), context[Tag])
        assertEquals(Origin("backend"), context[Origin])

        val left = ContextBuilder().apply { add(Tag("left")); add(Origin("left")) }.build()
        val right = ContextBuilder().apply { add(Tag("right")) }.build()
        // On +, an element of the right context replaces the left one under the same key, and keys
        // found only on the left are kept.
        assertEquals(Tag("right"), (left + right)[Tag])
        assertEquals(Origin("left"), (left + right)[Origin])
        // Adding to EmptyContext returns the right operand itself, not a copy.
        assertSame(right, EmptyContext + right)
    }

    @Test
    fun noopBackendLogsNothingAndTheCompanionForwardsToTheInstalledBackend() {
        Backend.set(NoopBackend)
        val noop = Logger("n")
        // Under NoopBackend every Logger(...) call here yields the shared NoopLogger, and its
        // fatal must not run the lambda, because fail would throw.
        assertSame(NoopLogger, noop)
        noop.fatal { fail("the noop logger never builds a message") }

        Backend.set(DefaultBackend)
        assertEquals("default", Backend.name)
        assertEquals(Level.INFO, Backend.defaultLevel)
        assertSame(DefaultBackend.defaultFormatter, Backend.defaultFormatter)
        val configSpec: ConfigBuilder.() -> Unit = { level = Level.ERROR }
        // Setting configSpec on the companion writes through to DefaultBackend, and loggers
        // created later take their level from it, as the ERROR check below confirms.
        Backend.configSpec = configSpec
        assertSame(configSpec, DefaultBackend.configSpec)
        val contextSpec: ContextBuilder.() -> Unit = {}
        Backend.contextSpec = contextSpec
        assertSame(contextSpec, DefaultBackend.contextSpec)
        val scope = CoroutineScope(CoroutineName("s"))
        Backend.setCoroutineScopeProvider { scope }
        assertSame(scope, DefaultBackend.coroutineScope)
        assertEquals(Level.ERROR, Backend.createLogger("d").level)
        // With DefaultBackend installed, even an unnamed logger is a real logger rather than
        // NoopLogger.
        assertTrue(Backend.createLogger() !== NoopLogger)

        val marker = Backend.createMarker("key", "Name", false)
        // The marker keeps exactly the key, name and enabled flag it was created with.
        assertEquals(listOf("key", "Name", false), listOf(marker.key, marker.name, marker.isEnabled))
    }
}
