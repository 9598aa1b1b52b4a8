/*
 * Collects context elements through a DSL and turns them into a DefaultContext with build; a later
 * element replaces an earlier one under the same key.
 */
package de.taldevel.lognity.api.context

public class ContextBuilder
@PublishedApi
internal constructor() {

    private val elements = LinkedHashMap<Context.Key<*>, Context.Element>()

    public fun add(element: Context.Element) {
        elements[element.key] = element
    }

    @PublishedApi
    internal fun build(): Context = DefaultContext(elements = elements.toMap())
}
