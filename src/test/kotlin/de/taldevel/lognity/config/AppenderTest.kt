/*
 * Drives the built-in appender types from JSON config: console, system_log and rolling_file. Each
 * test wraps one appender into a config at level TRACE through configure and then checks what
 * lands on standard output, in a java.util.logging handler, or in files under a JUnit temporary
 * directory. reset clears the default config spec afterwards, so later tests start from an empty
 * config.
 */
package de.taldevel.lognity.config

import de.taldevel.lognity.api.backend.DefaultBackend
import de.taldevel.lognity.api.logger.Logger
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class AppenderTest {

    @TempDir
    lateinit var dir: File

    @AfterTest
    fun reset() {
        DefaultBackend.configSpec = {}
    }

    /**
     * Wraps one appender object into a full config at TRACE, so the level never drops the test's
     * events.
     */
    private fun configureAppender(appender: String) = configure("""{ "level": "TRACE", "appenders": [ $appender ] }""")

    @Test
    fun consolePrintsALinePerEvent() {
        configureAppender("""{ "type": "console", "pattern": "{level} {logger}: {message}", "formatter": "default" }""")
        val out = ByteArrayOutputStream()
        val standardOut = System.out
        // Standard output is swapped for an auto-flushing buffer and restored in finally even if
        // logging throws, so later tests print normally.
        System.setOut(PrintStream(out, true))
        try {
            Logger("console").info { "hello" }
        } finally {
            System.setOut(standardOut)
        }
        // Exactly one line is written per event, ended with the platform line separator.
        assertEquals("INFO console: hello" + System.lineSeparator(), out.toString())
    }

    @Test
    fun systemLogEmitsThroughTheNamedSystemLogger() {
        val records = mutableListOf<LogRecord>()
        val handler = object : Handler() {
            override fun publish(record: LogRecord) {
                records += record
            }

            override fun flush() {}

            override fun close() {}
        }
        // Held here, so the weakly kept JUL logger keeps its handler.
        val julLogger = java.util.logging.Logger.getLogger("system.test").apply { addHandler(handler) }
        configureAppender("""{ "type": "system_log", "pattern": "<{message}>", "formatter": "default" }""")
        // The events come from a lognity logger with the same name as the JUL logger, so they
        // reach the handler added above.
        Logger("system.test").warn { "careful" }
        Logger("system.test").fatal { "down" }
        julLogger.removeHandler(handler)
        // WARN maps to WARNING and FATAL to SEVERE, and the record holds the text already
        // formatted by the pattern.
        assertEquals(listOf(Level.WARNING to "<careful>", Level.SEVERE to "<down>"), records.map { it.level to it.message })
    }

    @Test
    fun rollingFileRollsByNumberAndKeepsAtMostFileCount() {
        // The roll directory is not created by the test, so the appender creates it on first
        // write.
        val base = File(dir, "roll/app.log")
        configureAppender(
            """{ "type": "rolling_file", "basePath": "${base.path}", "maxFileSize": 6, "fileCount": 2,
                 "pattern": "{message}", "formatter": "default" }""",
        )
        val logger = Logger("rolling")
        (1..7).forEach { logger.info { "l$it" } }
        assertEquals(
            listOf("l7", "l5\nl6", "l3\nl4", null),
            listOf("", ".1", ".2", ".3").map { File("${base.path}$it").takeIf(File::exists)?.readLines()?.joinToString("\n") },
        )
    }

    @Test
    fun rollingFileTimestampsDeleteExistingAndLatestSuffix() {
        val base = File(dir, "app.log")
        val latest = File(dir, "app.log.latest")
        // A stale latest file and an older timestamped roll are created first so that
        // deleteExisting has something to remove.
        listOf(latest, File(dir, "app.log.20260101000000000000")).forEach { it.writeText("old\n") }
        configureAppender(
            """{ "type": "rolling_file", "basePath": "${base.path}", "maxFileSize": 6, "fileCount": 1, "useTimestamps": true,
                 "deleteExisting": true, "latestSuffix": ".latest", "pattern": "{message}", "formatter": "default" }""",
        )
        val logger = Logger("timestamps")
        (1..5).forEach { logger.info { "t$it" } }
        // Five events with two lines per file roll twice, but fileCount 1 keeps just the newest
        // roll, holding t3 and t4, while t5 is in the latest file and both stale files are gone.
        val rolled = dir.listFiles()!!.filter { it != latest }
        assertEquals(listOf("t5"), latest.readLines())
        assertEquals(1, rolled.size)
        // With useTimestamps, rolled files get a twenty-digit stamp as suffix instead of a number.
        assertTrue(Regex("app\\.log\\.\\d{20}").matches(rolled.single().name))
        assertEquals(listOf("t3", "t4"), rolled.single().readLines())

        // This config leaves deleteExisting unset, so the existing latest file is appended to and
        // t6 follows t5.
        configureAppender(
            """{ "type": "rolling_file", "basePath": "${base.path}", "latestSuffix": ".latest", "pattern": "{message}", "formatter": "default" }""",
        )
        Logger("appends").info { "t6" }
        assertEquals(listOf("t5", "t6"), latest.readLines())
    }
}
