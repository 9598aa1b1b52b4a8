/*
 * An immutable set of elements, each stored under its key, that a logger carries with it.
 */
package de.taldevel.lognity.api.context

public interface Context {
    public val elements: Map<Key<*>, Element>

    public operator fun <T : Element> get(key: Key<T>): T?

    public operator fun plus(other: Context): Context

    /**
     * Identifies one kind of element; T is the element type stored under it.
     */
    public interface Key<T : Element>

    public interface Element {
        public val key: Key<*>
    }
}
