/*
 * Models a config entry that is a literal value, a named reference to a registered provider, a
 * prefixed template reference, or a string joined from such parts. Callers get the result through
 * resolve, but template references need resolveTemplate with a config.
 */
package de.taldevel.lognity.config.serialization

import de.taldevel.lognity.config.SerializableConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = RefOrValueSerializer::class)
sealed interface RefOrValue<T> {
    fun resolve(): T

    /**
     * The default ignores config and falls back to resolve; only TemplateRef overrides it.
     */
    fun resolveTemplate(config: SerializableConfig): T = resolve()

    data class Value<T>(val value: T) : RefOrValue<T> {
        override fun resolve(): T = value
    }

    data class Ref<T>(val name: String) : RefOrValue<T> {
        override fun resolve(): T {
            val provider = SerializableConfig.extensionRegistrar.findProvider(name)
            check(provider != null) { "Could not resolve provider for config reference '$name'" }
            // The provider's result is cast unchecked, so a type mismatch surfaces only where the
            // caller uses T.
            @Suppress("UNCHECKED_CAST") return provider() as T
        }
    }

    data class TemplateRef<T>(val prefix: String, val name: String, val parameters: List<RefOrValue<*>> = emptyList()) : RefOrValue<T> {
        /**
         * LerpedString calls resolve on each segment, so a template segment fails here with this
         * message.
         */
        override fun resolve(): T = error("TemplateRef '$prefix:$name' cannot be resolved directly or as part of a string")

        override fun resolveTemplate(config: SerializableConfig): T {
            val provider = SerializableConfig.extensionRegistrar.findTemplateProvider(prefix)
            check(provider != null) { "Could not resolve template provider for config reference '$prefix:$name'" }

            // Only prefix selects the provider, and name is handed to it along with config.
            @Suppress("UNCHECKED_CAST") return provider.invoke(config, name) as T
        }
    }

    data class LerpedString(val segments: List<RefOrValue<*>>) : RefOrValue<String> {
        /**
         * For example, segments Value("a") and Value(1) give "a1".
         */
        override fun resolve(): String = segments.joinToString("") { it.resolve().toString() }
    }

    companion object
}
