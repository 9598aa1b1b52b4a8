/*
 * Tests the serializable config: loading from a file path, resolving ${...} references through
 * registered providers and named conditions, every filter condition type, and the error messages
 * for bad input. Loggers created after setDefaultConfig share the very same appender instances, so
 * events of several loggers collect in one sink. State set on DefaultBackend is global; reset
 * clears the spec and restores the GlobalScope provider after each test.
 */
package de.taldevel.lognity.config

import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.backend.DefaultBackend
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import kotlinx.io.files.Path
import kotlinx.serialization.SerializationException
import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertSame
import kotlin.test.assertTrue

class ConfigTest {

    @TempDir
    lateinit var dir: File

    @AfterTest
    fun reset() {
        DefaultBackend.configSpec = {}
        DefaultBackend.setCoroutineScopeProvider { GlobalScope }
    }

    @Test
    fun loadedFileGivesNewLoggersItsSettingsAndSharedAppenders() {
        val log = File(dir, "logs/shared.log")
        val config = File(dir, "config.json")
        config.writeText(
            """{ "level": "WARN", "enabled": true,
                 "appenders": [ { "type": "file", "path": "${log.path}", "pattern": "{logger} {message}", "formatter": "default" } ] }""",
        )
        Backend.set(DefaultBackend)
        // setDefaultConfig reads the JSON file, and each logger created afterwards gets its level
        // and the same appender objects, as assertSame below checks.
        Backend.setDefaultConfig(Path(config.path))
        val first = Logger("first")
        val second = Logger("second")
        assertEquals(Level.WARN, first.level)
        assertSame(first.config.appenders.single(), second.config.appenders.single())
        first.warn { "one" }
        second.error { "two" }
        // INFO is below WARN, so "dropped" never reaches the file, while {logger} tells the two
        // loggers' lines apart.
        first.info { "dropped" }
        assertEquals(listOf("first one", "second two"), log.readLines())

        File(dir, "off.json").writeText("""{ "enabled": false }""")
        runBlocking {
            // Loggers created inside the block get the settings of off.json, here a disabled
            // state.
            Backend.withDefaultConfig(File(dir, "off.json").path) {
                assertFalse(Logger("off").isEnabled)
            }
        }
    }

    @Test
    fun referencesResolveThroughProvidersAndNamedConditions() {
        // A provider registered under a name supplies the value for ${name}: the level resolves to
        // DEBUG and the pattern's prefix to "[app]".
        SerializableConfig.extensionRegistrar.registerProvider("minimum") { Level.DEBUG }
        SerializableConfig.extensionRegistrar.registerProvider("tag") { "[app]" }
        // ${condition:loud} is resolved to the entry named "loud" in the config's conditions map.
        configure(
            """{ "level": "${'$'}{minimum}",
                 "conditions": { "loud": { "type": "level", "condition": "ABOVE", "value": "INFO" } },
                 "appenders": [ { "type": "memory", "name": "m", "pattern": "${'$'}{tag} {message}", "formatter": "default",
                                  "filter": { "conditions": [ "${'$'}{condition:loud}" ] } } ] }""",
        )
        val logger = Logger("refs")
        assertEquals(Level.DEBUG, logger.level)
        logger.info { "quiet" }
        logger.error { "loud" }
        // "quiet" passes the DEBUG level but fails the ABOVE INFO condition, so only the ERROR
        // event reaches "m".
        assertEquals(listOf("[app] loud"), logger.lines("m"))
    }

    @Test
    fun filterConditionsOfTheConfig() {
        // Builds a memory appender whose filter lists each given condition, each one wrapped in
        // braces as its own object.
        fun memory(name: String, vararg conditions: String) =
            """{ "type": "memory", "name": "$name", "pattern": "{message}", "formatter": "default",
                 "filter": { "conditions": [ ${conditions.joinToString { """{ $it }""" }} ] } }"""
        fun level(type: String) = """"type": "level", "condition": "$type", "value": "WARN""""
        fun marker(type: String, value: String) = """"type": "marker", "condition": "$type", "value": "$value""""
        val loggerName = """"type": "logger_name", "condition": "STARTS_WITH", "value": "app.""""
        // The "both" appender combines three conditions, and its expected "de" shows all of them
        // must hold: WARN fails NOT_EQUALS and "other" fails the name prefix.
        configure(
            """{ "level": "TRACE", "appenders": [
                 { "type": "memory", "name": "all", "pattern": "{message}", "formatter": "default" },
                 ${memory("eq", level("EQUALS"))}, ${memory("ne", level("NOT_EQUALS"))},
                 ${memory("below", level("BELOW"))}, ${memory("above", level("ABOVE"))},
                 ${memory("keyEq", marker("KEY_EQUALS", "k"))}, ${memory("keyNe", marker("KEY_NOT_EQUALS", "k"))},
                 ${memory("nameEq", marker("NAME_EQUALS", "N"))}, ${memory("nameNe", marker("NAME_NOT_EQUALS", "N"))},
                 ${memory("logger", loggerName)},
                 ${memory("coroutine", """"type": "coroutine_name", "condition": "CONTAINS", "value": "ork"""")},
                 ${memory("both", level("NOT_EQUALS"), loggerName, """"type": "always"""")}
               ] }""",
        )
        Backend.setCoroutineScopeProvider { CoroutineScope(CoroutineName("worker")) }
        val app = Logger("app.x")
        // The coroutine name is taken when a logger is created, so app keeps "worker" after the
        // provider switches back and other gets none.
        Backend.setCoroutineScopeProvider { GlobalScope }
        val other = Logger("other")
        app.debug { "d" }
        app.warn(Backend.createMarker("k", "N", true)) { "w" }
        app.error { "e" }
        other.info { "o" }
        // For example "below" keeps d and o, the DEBUG and INFO events, and "keyNe" also keeps the
        // unmarked events, so having no marker counts as not equal.
        val expected = mapOf(
            "all" to "dweo", "eq" to "w", "ne" to "deo", "below" to "do", "above" to "e",
            "keyEq" to "w", "keyNe" to "deo", "nameEq" to "w", "nameNe" to "deo",
            "logger" to "dwe", "coroutine" to "dwe", "both" to "de",
        )
        // The appenders are shared, so each holds the lines of both loggers.
        assertEquals(expected, expected.mapValues { (name, _) -> app.lines(name).joinToString("") })
    }

    @Test
    fun errorsNameTheirCulprit() {
        fun failure(json: String): String {
            // Both configure and the first Logger creation run inside the block, since a bad
            // reference may fail at either step.
            val error = assertFailsWith<Exception> {
                configure(json)
                Logger("errors")
            }
            return error.message.orEmpty()
        }
        fun withFilter(condition: String) =
            """{ "appenders": [ { "type": "memory", "pattern": "p", "formatter": "default", "filter": { "conditions": [ "$condition" ] } } ] }"""
        // Each case checks that the message quotes the offending name: an unknown provider, an
        // unknown reference prefix, an unknown condition, a condition used where a string is
        // expected, an unknown formatter and an unknown appender type.
        assertTrue("'nowhere'" in failure("""{ "level": "${'$'}{nowhere}" }"""))
        assertTrue("'what:loud'" in failure(withFilter("${'$'}{what:loud}")))
        assertTrue("'missing'" in failure(withFilter("${'$'}{condition:missing}")))
        assertTrue(
            "'condition:loud'" in failure(
                """{ "conditions": { "loud": { "type": "always" } },
                     "appenders": [ { "type": "memory", "pattern": "${'$'}{condition:loud}", "formatter": "default" } ] }""",
            ),
        )
        assertTrue("'fancy'" in failure("""{ "appenders": [ { "type": "memory", "pattern": "p", "formatter": "fancy" } ] }"""))
        assertTrue("'nope'" in failure("""{ "appenders": [ { "type": "nope", "pattern": "p", "formatter": "default" } ] }"""))
        // Truncated JSON fails in the parser with SerializationException, before any lognity check
        // runs.
        assertFailsWith<SerializationException> { configure("""{ "level": """) }
    }
}
