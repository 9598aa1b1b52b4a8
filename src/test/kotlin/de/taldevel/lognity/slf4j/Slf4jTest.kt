/*
 * Covers the SLF4J side: LoggerFactory handing out lognity-backed loggers, the marker
 * implementation with its references, the two-way wrappers between lognity and SLF4J loggers, and
 * the Ktor logger adapters. Each path ends in a RecordingAppender installed through defaultLogger,
 * so the assertions read its lines and markers. reset clears the default config after each test.
 */
package de.taldevel.lognity.slf4j

import de.taldevel.lognity.api.RecordingAppender
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.backend.DefaultBackend
import de.taldevel.lognity.api.defaultLogger
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.ktor.asKtorLogger
import de.taldevel.lognity.ktor.asKtorServerLogger
import org.slf4j.LoggerFactory
import org.slf4j.MDC
import org.slf4j.MarkerFactory
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertSame
import kotlin.test.assertTrue

class Slf4jTest {

    @AfterTest
    fun reset() {
        DefaultBackend.configSpec = {}
    }

    @Test
    fun loggerFactoryGivesLognityLoggers() {
        val appender = RecordingAppender("{level} {logger} {marker}: {message}")
        // The returned logger is unused; the call only installs the default config that
        // SLF4J-created loggers pick up.
        defaultLogger { level = Level.INFO; appender(appender) }
        val logger = LoggerFactory.getLogger("slf4j.binding")
        assertTrue(logger is LognitySlf4jLogger)
        // The factory returns the same instance for the same name.
        assertSame(logger, LoggerFactory.getLogger("slf4j.binding"))
        assertEquals("slf4j.binding", logger.name)
        // The enabled checks follow the INFO level from the installed config.
        assertFalse(logger.isDebugEnabled)
        assertTrue(logger.isInfoEnabled)

        val exception = IllegalStateException("boom")
        logger.info("a {} b", 1)
        logger.debug("dropped {}", 2)
        logger.warn(MarkerFactory.getMarker("audit"), "marked")
        // "{}" placeholders are filled SLF4J style, and a throwable as the last argument fills no
        // placeholder but is appended as the stack trace; unmarked events leave {marker} empty,
        // hence the space before the colon.
        logger.error("failed {}", 3, exception)
        assertEquals(
            listOf("INFO slf4j.binding : a 1 b", "WARN slf4j.binding audit: marked", "ERROR slf4j.binding : failed 3: ${exception.stackTraceToString()}"),
            appender.lines,
        )
        // The SLF4J marker arrives as a lognity marker whose key and name are both the SLF4J
        // marker's name.
        assertEquals(listOf("audit", "audit"), listOf(appender.markers[1]!!.key, appender.markers[1]!!.name))

        MDC.put("request", "42")
        assertEquals("42", MDC.get("request"))
    }

    @Test
    fun markersKeepTheirReferencesAndWrapBothWays() {
        val parent = MarkerFactory.getMarker("parent")
        val child = MarkerFactory.getMarker("child")
        parent.add(child)
        // Adding the same child twice keeps a single reference.
        parent.add(child)
        assertEquals(listOf(child), parent.iterator().asSequence().toList())
        assertTrue(parent.contains(child) && parent.contains("child") && parent.hasReferences())
        val grandchild = MarkerFactory.getMarker("grandchild")
        child.add(grandchild)
        // contains matches the marker itself and follows references transitively, by object or by
        // name.
        assertTrue(parent.contains(parent) && parent.contains("parent") && parent.contains(grandchild) && parent.contains("grandchild"))
        // References point one way only, so the child does not contain its parent.
        assertFalse(child.contains(parent) || child.contains("parent"))
        assertTrue(parent.remove(child))
        // Once the only reference is removed, a second remove reports false and no references
        // remain.
        assertFalse(parent.remove(child) || parent.hasReferences())

        val lognity = Backend.createMarker("k", "n", true)
        // Wrapping a lognity marker for SLF4J and unwrapping it yields the original object.
        assertSame(lognity, lognity.asSlf4jMarker().asLognityMarker())
        assertTrue(MarkerFactory.getIMarkerFactory().exists("parent"))
        assertFalse(MarkerFactory.getIMarkerFactory().exists("never"))
        assertSame(parent, MarkerFactory.getDetachedMarker("parent"))
    }

    @Test
    fun wrappersUndoEachOtherAndSlf4jLognityLoggerForwardsByLevel() {
        val appender = RecordingAppender("{level} {message}")
        val lognity = defaultLogger("wrapped") { level = Level.TRACE; appender(appender) }
        val slf4j = lognity.asSlf4jLogger()
        // asLognityLogger unwraps the wrapper and returns the original lognity logger, not a new
        // bridge.
        assertSame(lognity, slf4j.asLognityLogger())
        val bridge = Slf4jLognityLogger(slf4j)
        // asSlf4jLogger on the bridge returns the SLF4J logger it delegates to.
        assertSame(slf4j, bridge.asSlf4jLogger())

        // The bridge formats with the first appender's pattern, then SLF4J hands the text back.
        bridge.debug { "below INFO" }
        bridge.warn { "w" }
        bridge.fatal { "f" }
        // The bridge starts at the default INFO level, so debug is dropped; "w" is formatted to
        // "WARN w", then logged as WARN and formatted again, while FATAL goes out as ERROR and
        // keeps FATAL only in its inner text.
        assertEquals(listOf("WARN WARN w", "ERROR FATAL f"), appender.lines)
    }

    @Test
    fun ktorLoggersArriveAtTheLognityAppenders() {
        val appender = RecordingAppender("{logger}: {message}")
        val logger = defaultLogger("ktor") { appender(appender) }
        // The Ktor adapters keep the lognity logger's name and fill "{}" placeholders before the
        // appender sees the message.
        logger.asKtorLogger().info("client {}", "call")
        logger.asKtorServerLogger().warn("server")
        assertEquals(listOf("ktor: client call", "ktor: server"), appender.lines)
    }
}
