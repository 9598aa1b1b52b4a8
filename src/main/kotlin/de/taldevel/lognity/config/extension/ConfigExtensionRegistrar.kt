/*
 * Keeps the registry that turns a config's JSON into appenders and that resolves its references.
 * Appender types go in through registerAppenderType and come out twice: serializersModule hands
 * their serializers to the JSON reader, and buildAppender calls their factories on the decoded
 * settings. Providers and template providers are looked up by name and prefix through the find
 * methods. The module is built anew on each call from the types present then, so an appender type
 * has to be registered before a config that uses it is loaded.
 */
package de.taldevel.lognity.config.extension

import de.taldevel.lognity.api.appender.Appender
import de.taldevel.lognity.api.format.Formatter
import de.taldevel.lognity.config.SerializableConfig
import de.taldevel.lognity.config.appender.AbstractSerializableAppender
import de.taldevel.lognity.config.condition.AlwaysCondition
import de.taldevel.lognity.config.condition.LevelCondition
import de.taldevel.lognity.config.condition.MarkerCondition
import de.taldevel.lognity.config.condition.SerializableCondition
import de.taldevel.lognity.config.override.CoroutineNameOverrideCondition
import de.taldevel.lognity.config.override.LoggerNameOverrideCondition
import de.taldevel.lognity.config.registerCoreAppenderTypes
import de.taldevel.lognity.config.registerNonWebAppenderTypes
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.PolymorphicModuleBuilder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass
import kotlinx.serialization.serializer
import kotlin.reflect.KClass

/**
 * Holds what a config may name: the appender types with their factories, the providers behind
 * `${name}` and the template providers behind `${prefix:name}`. The built-in appender types and the
 * template prefix "condition" are registered when it is made.
 */
public class ConfigExtensionRegistrar
@PublishedApi
internal constructor() {

    // Keyed by the settings class, so registering a class again replaces its factory and
    // serializer but keeps its first place in the iteration order.
    private val appenderTypes = LinkedHashMap<KClass<*>, AppenderType<*>>()
    // Later registrations under the same name or prefix replace earlier ones in this map and in
    // templateProviders.
    private val providers = HashMap<String, () -> Any?>()
    private val templateProviders = HashMap<String, (SerializableConfig, String) -> Any?>()

    private class AppenderType<T : AbstractSerializableAppender>(
        val type: KClass<T>,
        val serializer: KSerializer<T>,
        val factory: (T, Formatter) -> Appender,
    )

    // The built-in registrations run in every instance, so a caller's registration under the same
    // class or prefix overrides them.
    init {
        registerCoreAppenderTypes()
        registerNonWebAppenderTypes()
        // For example, ${condition:errors} resolves to config.conditions["errors"], and an unknown
        // name throws with its name in the message.
        registerTemplateProvider("condition") { config, name ->
            config.conditions[name] ?: error("Unknown condition '$name'")
        }
    }

    // The reified type lets the serializer be found from T, so callers pass only the factory.
    public inline fun <reified T : AbstractSerializableAppender> registerAppenderType(noinline factory: (T, Formatter) -> Appender) {
        registerAppenderType(T::class, serializer<T>(), factory)
    }

    @PublishedApi
    internal fun <T : AbstractSerializableAppender> registerAppenderType(
        type: KClass<T>,
        serializer: KSerializer<T>,
        factory: (T, Formatter) -> Appender,
    ) {
        appenderTypes[type] = AppenderType(type, serializer, factory)
    }

    public fun registerProvider(name: String, provider: () -> Any?) {
        providers[name] = provider
    }

    public fun findProvider(name: String): (() -> Any?)? = providers[name]

    public fun registerTemplateProvider(prefix: String, provider: (SerializableConfig, String) -> Any?) {
        templateProviders[prefix] = provider
    }

    public fun findTemplateProvider(prefix: String): ((SerializableConfig, String) -> Any?)? = templateProviders[prefix]

    /**
     * The polymorphic serializers of the registered appender types and of the conditions.
     */
    internal fun serializersModule(): SerializersModule = SerializersModule {
        // Each registered appender class becomes a subclass, and its serial name is matched
        // against the "type" field.
        polymorphic(AbstractSerializableAppender::class) {
            appenderTypes.values.forEach { it.registerIn(this) }
        }
        // Unlike the appender types, these five condition classes are fixed here and cannot be
        // extended through this registry.
        polymorphic(SerializableCondition::class) {
            subclass(AlwaysCondition::class)
            subclass(LevelCondition::class)
            subclass(MarkerCondition::class)
            subclass(LoggerNameOverrideCondition::class)
            subclass(CoroutineNameOverrideCondition::class)
        }
    }

    // Keeps T bound across type and serializer, which subclass needs to accept them as a matching
    // pair.
    private fun <T : AbstractSerializableAppender> AppenderType<T>.registerIn(
        builder: PolymorphicModuleBuilder<AbstractSerializableAppender>,
    ) {
        builder.subclass(type, serializer)
    }

    /**
     * Builds the appender of [appender]'s type, with its filter bound to [config].
     */
    internal fun buildAppender(config: SerializableConfig, appender: AbstractSerializableAppender): Appender {
        // This binds the resolved filter to its config before the appender exists, so conditions
        // that it names can be looked up later.
        appender.filter.resolve().config = config
        // "default" is the only formatter name accepted; any other name stops the build with an
        // error.
        val formatter = when (val name = appender.formatter.resolve()) {
            "default" -> Formatter.default
            else -> error("Unknown formatter '$name'")
        }
        // The map holds star-projected entries, so the cast is needed to pass the settings object
        // back to its own factory; getValue throws if the class was never registered.
        @Suppress("UNCHECKED_CAST")
        val type = appenderTypes.getValue(appender::class) as AppenderType<AbstractSerializableAppender>
        return type.factory(appender, formatter)
    }
}
