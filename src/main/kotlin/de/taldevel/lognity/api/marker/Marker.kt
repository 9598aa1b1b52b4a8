/*
 * A marker tags a log event with a key and a display name; a disabled marker drops the events
 * that carry it.
 */
package de.taldevel.lognity.api.marker

public interface Marker {
    public val key: String
    public val name: String
    public val isEnabled: Boolean
}

/**
 * The [Marker] that the backends hand out from createMarker.
 */
public data class SimpleMarker(
    override val key: String,
    override val name: String,
    override val isEnabled: Boolean,
) : Marker
