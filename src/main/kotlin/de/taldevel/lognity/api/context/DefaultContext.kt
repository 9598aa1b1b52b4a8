/*
 * A Context backed by a key-to-element map, where lookups cast to the requested type and combining
 * merges the maps.
 */
package de.taldevel.lognity.api.context

data class DefaultContext
internal constructor(
    override val elements: Map<Context.Key<*>, Context.Element>
) : Context {
    @Suppress("UNCHECKED_CAST") override fun <T : Context.Element> get(key: Context.Key<T>): T? = elements[key] as? T

    override fun plus(other: Context): Context {
        // On a shared key the element from other wins.
        return DefaultContext(elements = this.elements + other.elements)
    }
}
