/*
 * The example: installs DefaultBackend, loads example/lognity.json and logs through a Lognity
 * logger, through SLF4J and through the Ktor server logger. Run it from the project's root with
 * `mvn -B -q test-compile exec:java`.
 */
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.backend.DefaultBackend
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.logger.error
import de.taldevel.lognity.config.setDefaultConfig
import de.taldevel.lognity.ktor.asKtorServerLogger
import kotlinx.io.files.Path
import org.slf4j.LoggerFactory

fun main() {
    // The backend and its config come first: loggers take their config when they are created.
    Backend.set(DefaultBackend)
    Backend.setDefaultConfig(Path("example/lognity.json"))

    val logger = Logger("example")
    logger.info(Backend.createMarker("startup", "Startup", true)) { "Lognity is set up" }
    logger.error(IllegalStateException("example failure")) { "Something went wrong" }

    LoggerFactory.getLogger("example.slf4j").info("Hello from {}", "SLF4J")
    logger.asKtorServerLogger().info("Hello from the Ktor server logger")
}
