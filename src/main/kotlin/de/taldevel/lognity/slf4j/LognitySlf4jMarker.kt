package de.taldevel.lognity.slf4j

import java.util.concurrent.ConcurrentLinkedDeque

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
