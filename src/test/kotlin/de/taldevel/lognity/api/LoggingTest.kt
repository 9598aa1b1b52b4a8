/*
 * Covers the DefaultBackend logging path: the level, the enabled flags, markers and per-appender
 * filters decide whether an event is kept, and each surviving event is formatted with every
 * receiving appender's own pattern and handed to it. Loggers come from defaultLogger, which sets
 * the default config globally, so resetConfig clears the spec after each test. RecordingAppender
 * captures the lines, markers and flush calls that the assertions read.
 */
package de.taldevel.lognity.api

import de.taldevel.lognity.api.appender.Filter
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.backend.DefaultBackend
import de.taldevel.lognity.api.config.ConfigBuilder
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.logger.error
import de.taldevel.lognity.api.logger.warn
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertSame
import kotlin.test.assertTrue
import kotlin.test.fail

class LoggingTest {

    @AfterTest
    fun resetConfig() {
        DefaultBackend.configSpec = {}
    }

    @Test
    fun eventsAtOrAboveTheLevelReachEveryAppenderFormatted() {
        val first = RecordingAppender("{level} {logger}: {message}")
        val second = RecordingAppender("[{message}]")
        val logger = defaultLogger {
            level = Level.INFO
            appender(first)
            appender(second)
        }
        logger.info { "hello" }
        logger.error { 42 }
        // DEBUG is below the INFO level, so only the first two events arrive, and each appender
        // renders the same event through its own pattern.
        logger.debug { "hidden" }
        assertEquals(listOf("INFO test: hello", "ERROR test: 42"), first.lines)
        assertEquals(listOf("[hello]", "[42]"), second.lines)

        // One flush on the logger reaches each of its appenders exactly once.
        logger.flush()
        assertEquals(listOf(1, 1), listOf(first.flushes, second.flushes))
    }

    @Test
    fun droppedEventsNeverRunTheMessage() {
        val appender = RecordingAppender()
        val logger = defaultLogger {
            level = Level.WARN
            appender(appender)
        }
        // Each lambda calls fail, so the test breaks if any of these dropped events builds its
        // message: below the level, disabled marker, logger disabled at runtime, logger disabled
        // by its config.
        logger.info { fail("below the level") }
        logger.fatal(Backend.createMarker("off", "Off", false)) { fail("disabled marker") }
        logger.isEnabled = false
        logger.fatal { fail("disabled logger") }
        // isEnabled = false inside the config spec creates the logger already disabled, even for
        // FATAL.
        defaultLogger { isEnabled = false; appender(appender) }.fatal { fail("disabled by the config") }
        assertTrue(appender.lines.isEmpty())
    }

    @Test
    fun logWithoutMarkerCarriesTheContextsDefaultMarker() {
        val appender = RecordingAppender("{marker}: {message}")
        // The returned logger is discarded; the call only installs the default config, which
        // Logger("m") below picks up together with the appender.
        defaultLogger { appender(appender) }
        val marker = Backend.createMarker("audit", "Audit", true)
        // No marker is passed to warn, so the marker stored under DefaultMarker in the logger's
        // context fills {marker} and is also passed to the appender.
        Logger("m") { add(Logger.DefaultMarker(marker)) }.warn { "x" }
        assertEquals(listOf("Audit: x"), appender.lines)
        assertSame(marker, appender.markers.single())
    }

    @Test
    fun exceptionOverloadsAppendTheStackTrace() {
        val appender = RecordingAppender()
        val logger = defaultLogger { appender(appender) }
        val exception = IllegalStateException("boom")
        logger.error(exception) { "failed" }
        // A null throwable still uses the exception overload, which appends a fixed text in place
        // of the trace; the message and the trace are joined with ": ".
        logger.warn(null as Throwable?) { "no trace" }
        logger.debug { fail("below the level") }
        assertEquals(listOf("ERROR failed: ${exception.stackTraceToString()}", "WARN no trace: Stacktrace unavailable"), appender.lines)
    }

    @Test
    fun configBuilderSetsLevelStateAndRefusesDuplicateAppenders() {
        val named = RecordingAppender(name = "a")
        val logger = defaultLogger {
            level = Level.ERROR
            isEnabled = false
            appender(named)
            // Unnamed appenders are not treated as duplicates of each other, so both fresh
            // instances are accepted.
            appender(RecordingAppender())
            appender(RecordingAppender())
            // Adding the same instance again throws, and so does a different instance that reuses
            // the name "a".
            assertFailsWith<IllegalArgumentException> { appender(named) }
            val error = assertFailsWith<IllegalArgumentException> { appender(RecordingAppender(name = "a")) }
            assertEquals("Appender with name 'a' is already present", error.message)
        }
        assertEquals(Level.ERROR, logger.level)
        assertFalse(logger.isEnabled)
        // Three appenders remain: the named one and the two unnamed ones, and none of the rejected
        // attempts were added.
        assertEquals(3, logger.config.appenders.size)
        // setFrom copies the config into a fresh builder, and building that again yields an equal
        // config.
        assertEquals(logger.config, ConfigBuilder().setFrom(logger.config).build())
    }

    @Test
    fun filtersDecidePerAppender() {
        val marker = Backend.createMarker("m", "M", true)
        // levels keeps only the listed levels, and levelsExcept keeps every level except the
        // listed one.
        val levels = RecordingAppender("{message}", filter = Filter.levels(Level.WARN, Level.ERROR))
        val except = RecordingAppender("{message}", filter = Filter.levelsExcept(Level.WARN))
        val markers = RecordingAppender("{message}", filter = Filter.markers(marker))
        // The filter sees the message, not the formatted text.
        val text = RecordingAppender("b {message}", filter = Filter.containsString("b"))
        val combined = RecordingAppender(
            "{message}",
            filter = (Filter.levels(Level.INFO) and Filter.containsString("a")) or !Filter.levelsExcept(Level.ERROR),
        )
        // The filter also receives the logger; this logger is named "test", so nothing passes.
        val byLogger = RecordingAppender("{message}", filter = { logger, _, _, _ -> logger.context[Logger.Name]?.name == "other" })
        val logger = defaultLogger {
            level = Level.TRACE
            listOf(levels, except, markers, text, combined, byLogger).forEach(::appender)
        }
        logger.info { "a" }
        logger.warn(marker) { "b" }
        logger.error { "c" }
        assertEquals(listOf("b", "c"), levels.lines)
        assertEquals(listOf("a", "c"), except.lines)
        assertEquals(listOf("b"), markers.lines)
        // Only the message "b" contains "b", and the pattern's own prefix turns it into "b b".
        assertEquals(listOf("b b"), text.lines)
        assertEquals(listOf("a", "c"), combined.lines)
        assertTrue(byLogger.lines.isEmpty())
    }
}
