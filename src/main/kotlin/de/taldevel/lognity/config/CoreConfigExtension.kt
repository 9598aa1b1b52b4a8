/*
 * Registers the builders that turn deserialized appender configs into live appenders, keyed by the
 * config class given to registerAppenderType. Each builder lambda gets the config and a formatter,
 * resolves the config's RefOrValue fields with resolve(), and passes them by name to the matching
 * factory. Console and system_log form one group, and file and rolling file form a second group
 * registered by its own function.
 */
package de.taldevel.lognity.config

import de.taldevel.lognity.config.appender.ConsoleAppender
import de.taldevel.lognity.config.appender.FileAppender
import de.taldevel.lognity.config.appender.RollingFileAppender
import de.taldevel.lognity.config.appender.SystemLogAppender
import de.taldevel.lognity.config.extension.ConfigExtensionRegistrar

/**
 * Registers the appender types that write to the process itself: console and system_log.
 */
internal fun ConfigExtensionRegistrar.registerCoreAppenderTypes() {
    // The formatter passed on is the lambda's argument, not config.formatter, so that field is
    // never resolved here.
    registerAppenderType<ConsoleAppender> { config, formatter ->
        consoleAppender(
            pattern = config.pattern.resolve(),
            formatter = formatter,
            filter = config.filter.resolve(),
            name = config.name.resolve(),
        )
    }

    registerAppenderType<SystemLogAppender> { config, formatter ->
        systemLogAppender(
            pattern = config.pattern.resolve(),
            formatter = formatter,
            filter = config.filter.resolve(),
            name = config.name.resolve(),
        )
    }
}

/**
 * Kept as a separate extension so callers can register the file-based types independently of
 * registerCoreAppenderTypes.
 */
internal fun ConfigExtensionRegistrar.registerNonWebAppenderTypes() {
    registerAppenderType<FileAppender> { config, formatter ->
        fileAppender(
            path = config.path.resolve(),
            pattern = config.pattern.resolve(),
            formatter = formatter,
            filter = config.filter.resolve(),
            name = config.name.resolve(),
        )
    }

    // Besides the common fields, basePath, fileCount, maxFileSize, useTimestamps, deleteExisting
    // and latestSuffix are each resolved before the factory is called.
    registerAppenderType<RollingFileAppender> { config, formatter ->
        rollingFileAppender(
            basePath = config.basePath.resolve(),
            pattern = config.pattern.resolve(),
            formatter = formatter,
            filter = config.filter.resolve(),
            name = config.name.resolve(),
            fileCount = config.fileCount.resolve(),
            maxFileSize = config.maxFileSize.resolve(),
            useTimestamps = config.useTimestamps.resolve(),
            deleteExisting = config.deleteExisting.resolve(),
            latestSuffix = config.latestSuffix.resolve(),
        )
    }
}
