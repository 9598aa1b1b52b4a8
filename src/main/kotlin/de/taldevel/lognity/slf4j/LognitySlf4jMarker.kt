package de.taldevel.lognity.slf4j

import java.util.concurrent.ConcurrentLinkedDeque

import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.marker.Marker

/**
 * Wrapper for Lognity markers to make them usable with the SLF4J facade.
 *
 * @see asSlf4jMarker
 * @see LognitySlf4jMarkerFactory.getMarker
 */
public class LognitySlf4jMarker(public val delegate: Marker) : org.slf4j.Marker {
    /**
     * A concurrent deque allows iteration while other threads add or remove references.
     */
    private val children = ConcurrentLinkedDeque<org.slf4j.Marker>()

    override fun getName(): String = delegate.name

    /**
     * Adding a reference that is already present does nothing, so each reference is listed at most
     * once.
     */
    override fun add(reference: org.slf4j.Marker) {
        if (children.contains(reference)) {
            return
        }
        children.add(reference)
    }

    override fun remove(reference: org.slf4j.Marker): Boolean {
        if (!children.contains(reference)) {
            return false
        }
        children.remove(reference)
        return true
    }

    @Deprecated(
        message = "Deprecated in favour of hasReferences()",
        replaceWith = ReplaceWith("hasReferences()"),
    )
    override fun hasChildren(): Boolean = !children.isEmpty()

    override fun hasReferences(): Boolean = !children.isEmpty()

    override fun iterator(): MutableIterator<org.slf4j.Marker> = children.iterator()

    override fun contains(other: org.slf4j.Marker): Boolean = this == other || children.any { it.contains(other) }

    /**
     * This marker's own name and the names of all references, nested ones included, are matched.
     */
    override fun contains(name: String): Boolean = getName() == name || children.any { it.contains(name) }
}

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
