package de.taldevel.lognity.slf4j

import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.marker.Marker

/**
 * Wraps this Lognity marker for use with the SLF4J facade.
 *
 * @see LognitySlf4jMarker
 * @see Marker
 */
public fun Marker.asSlf4jMarker(): org.slf4j.Marker = LognitySlf4jMarker(this)

/**
 * Tries to cast this SLF4J marker into a [LognitySlf4jMarker]
 * or creates a new marker via the Lognity backend.
 *
 * @see asSlf4jMarker
 */
public fun org.slf4j.Marker.asLognityMarker(): Marker =
    when (val marker = this) {
        is LognitySlf4jMarker -> marker.delegate
        else -> {
            // Only the name carries over; references held by the SLF4J marker are not copied, and
            // each call creates a new marker.
            Backend.createMarker(marker.name, marker.name, true)
        }
    }
