package de.taldevel.lognity.config

import de.taldevel.lognity.api.appender.Appender
import de.taldevel.lognity.api.appender.Filter
import de.taldevel.lognity.api.format.Formatter
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption.APPEND
import java.nio.file.StandardOpenOption.CREATE
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Hands each formatted line of an event to [write], one event at a time.
 */
private class LineAppender(
    override val name: String?,
    override val pattern: String,
    override val formatter: Formatter,
    private val filter: Filter,
    private val write: (logger: Logger, level: Level, line: String) -> Unit,
) : Appender {
    override fun getFilter(): Filter = filter

    @Synchronized
    override fun append(logger: Logger, level: Level, message: String, marker: Marker?) {
        write(logger, level, message)
    }
}

/**
 * Prints one line per event on standard output.
 */
public fun consoleAppender(pattern: String, formatter: Formatter, filter: Filter, name: String?): Appender =
    LineAppender(name, pattern, formatter, filter) { _, _, line -> println(line) }

/**
 * Emits each event through the [System.Logger] named after the event's logger; FATAL goes out as
 * ERROR.
 */
public fun systemLogAppender(pattern: String, formatter: Formatter, filter: Filter, name: String?): Appender =
    LineAppender(name, pattern, formatter, filter) { logger, level, line ->
        val systemLevel = when (level) {
            Level.TRACE -> System.Logger.Level.TRACE
            Level.DEBUG -> System.Logger.Level.DEBUG
            Level.INFO -> System.Logger.Level.INFO
            Level.WARN -> System.Logger.Level.WARNING
            Level.ERROR, Level.FATAL -> System.Logger.Level.ERROR
        }
        System.getLogger(logger.context[Logger.Name]?.name ?: "").log(systemLevel, line)
    }

/**
 * Appends one line per event to the file at [path], creating its folders.
 */
public fun fileAppender(path: String, pattern: String, formatter: Formatter, filter: Filter, name: String?): Appender {
    val file = createParent(Path.of(path))
    return LineAppender(name, pattern, formatter, filter) { _, _, line -> appendLine(file, line) }
}

/**
 * Appends one line per event to basePath + latestSuffix. When a line would take that file past
 * [maxFileSize] bytes, the file is rolled to basePath.1 (older ones move up by one) or, with
 * [useTimestamps], to basePath.<UTC time of rolling>; at most [fileCount] rolled files stay.
 * [deleteExisting] removes the current and the rolled files when the appender is made.
 */
public fun rollingFileAppender(
    basePath: String,
    pattern: String,
    formatter: Formatter,
    filter: Filter,
    name: String?,
    fileCount: Int,
    maxFileSize: Long,
    useTimestamps: Boolean,
    deleteExisting: Boolean,
    latestSuffix: String,
): Appender {
    val current = createParent(Path.of(basePath + latestSuffix))
    val base = Path.of(basePath).toAbsolutePath()
    val rolledName = Regex("${Regex.escape(base.fileName.toString())}\\.(${if (useTimestamps) "\\d{20}" else "\\d{1,9}"})")

    fun number(file: Path): Int = rolledName.matchEntire(file.fileName.toString())!!.groupValues[1].toInt()

    // The rolled files, newest first.
    fun rolled(): List<Path> = Files.list(base.parent).use { files ->
        files.toList().filter { rolledName.matches(it.fileName.toString()) }
    }.sortedWith(if (useTimestamps) compareByDescending { it.fileName.toString() } else compareBy(::number))

    fun rolledPath(suffix: Any): Path = base.resolveSibling("${base.fileName}.$suffix")

    if (deleteExisting) {
        rolled().forEach(Files::delete)
        Files.deleteIfExists(current)
    }
    return LineAppender(name, pattern, formatter, filter) { _, _, line ->
        val bytes = (line + System.lineSeparator()).toByteArray()
        val size = if (Files.exists(current)) Files.size(current) else 0
        if (size > 0 && size + bytes.size > maxFileSize) {
            if (useTimestamps) {
                Files.move(current, rolledPath(ZonedDateTime.now(ZoneOffset.UTC).format(ROLL_TIME)))
            } else {
                for (file in rolled().asReversed()) {
                    Files.move(file, rolledPath(number(file) + 1))
                }
                Files.move(current, rolledPath(1))
            }
            rolled().drop(fileCount).forEach(Files::delete)
        }
        Files.write(current, bytes, CREATE, APPEND)
    }
}

/** Names a rolled file by its time, so that names sort as the times do. */
private val ROLL_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSSSSS")

private fun createParent(file: Path): Path = file.also { it.toAbsolutePath().parent?.let(Files::createDirectories) }

private fun appendLine(file: Path, line: String) {
    Files.writeString(file, line + System.lineSeparator(), CREATE, APPEND)
}
