/*
 * The context without elements; adding another context to it gives that context.
 */
package de.taldevel.lognity.api.context

public object EmptyContext : Context {
    override val elements: Map<Context.Key<*>, Context.Element> = emptyMap()

    override fun <T : Context.Element> get(key: Context.Key<T>): T? = null

    override fun plus(other: Context): Context = other
}
