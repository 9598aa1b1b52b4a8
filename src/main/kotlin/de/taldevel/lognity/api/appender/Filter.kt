/*
 * Composable predicate over a log event's logger, level, message and marker. Filters combine through and,
 * or and not into new lambda filters that consult their operands on each event. The companion
 * builds common ones: pass-all, level sets, complements of level sets, marker sets and substring
 * matches. Set-based factories copy their varargs into a set once, at construction.
 */
package de.taldevel.lognity.api.appender

import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker

public fun interface Filter {

    public operator fun invoke(
        logger: Logger,
        level: Level,
        message: String,
        marker: Marker?,
    ): Boolean

    /**
     * Short-circuits: other is not called when this returns false.
     */
    public infix fun and(other: Filter): Filter = Filter { logger, level, message, marker ->
        this(logger, level, message, marker) && other(logger, level, message, marker)
    }

    /**
     * Short-circuits: other is not called when this returns true.
     */
    public infix fun or(other: Filter): Filter = Filter { logger, level, message, marker ->
        this(logger, level, message, marker) || other(logger, level, message, marker)
    }

    public operator fun not(): Filter = Filter { logger, level, message, marker ->
        !this(logger, level, message, marker)
    }

    public companion object {

        public val always: Filter = Filter { _, _, _, _ -> true }

        /**
         * With no levels given the set is empty and no event passes.
         */
        public fun levels(vararg levels: Level): Filter = object : Filter {
            private val filteredLevels = setOf(*levels)

            override fun invoke(
                logger: Logger,
                level: Level,
                message: String,
                marker: Marker?,
            ): Boolean = level in filteredLevels
        }

        public fun levelsExcept(vararg levels: Level): Filter = object : Filter {
            // Computed once as every Level entry minus the given ones, so with no arguments every
            // level passes.
            private val filteredLevels = Level.entries.toSet() - setOf(*levels)

            override fun invoke(
                logger: Logger,
                level: Level,
                message: String,
                marker: Marker?,
            ): Boolean = level in filteredLevels
        }

        /**
         * Events without a marker never pass, because the set holds only non-null markers.
         */
        public fun markers(vararg markers: Marker): Filter = object : Filter {
            private val filteredMarkers = setOf(*markers)

            override fun invoke(
                logger: Logger,
                level: Level,
                message: String,
                marker: Marker?,
            ): Boolean = marker in filteredMarkers
        }

        /**
         * Plain case-sensitive substring test on the message; level and marker are ignored.
         */
        public fun containsString(s: String): Filter = object : Filter {
            override fun invoke(
                logger: Logger,
                level: Level,
                message: String,
                marker: Marker?,
            ): Boolean = s in message
        }
    }
}
