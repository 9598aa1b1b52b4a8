package de.taldevel.lognity.slf4j

import de.taldevel.lognity.api.backend.Backend

import java.util.concurrent.ConcurrentHashMap

import org.slf4j.IMarkerFactory
import org.slf4j.Marker

/**
 * Caching implementation of an [IMarkerFactory] to manage markers for the SLF4J facade.
 *
 * The delegate of calls from SLF4J is one of the Lognity backends ([Backend]): see [LognitySlf4jMarker].
 *
 * @see LognitySlf4jMarker
 * @see Marker
 */
public object LognitySlf4jMarkerFactory : IMarkerFactory {
    private val markers = ConcurrentHashMap<String, LognitySlf4jMarker>()

    override fun getMarker(name: String): org.slf4j.Marker =
        markers.getOrPut(name) { LognitySlf4jMarker(Backend.createMarker(name, name, true)) }

    /**
     * Only markers created through getMarker are counted here; markers wrapped by asSlf4jMarker
     * are never registered.
     */
    override fun exists(name: String): Boolean = markers.containsKey(name)

    override fun detachMarker(name: String): Boolean = true

    /**
     * Returns the cached, shared marker for the name rather than a new instance.
     */
    override fun getDetachedMarker(name: String): org.slf4j.Marker = getMarker(name)
}
