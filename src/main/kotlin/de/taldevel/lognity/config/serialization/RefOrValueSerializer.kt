/*
 * Lets any config field hold either a literal JSON value or a reference that is resolved later.
 * Decoding reads the whole JSON element first and then sorts it into one of four forms by whether
 * it is a string, whether a reference spans all of it, and whether the field is itself a string.
 * Encoding writes literals through the wrapped serializer and writes the other forms back as the
 * reference text they came from.
 */
package de.taldevel.lognity.config.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive

/**
 * Reads a [RefOrValue] from JSON: a string that is exactly `${name}` is a [RefOrValue.Ref], exactly
 * `${prefix:name}` a [RefOrValue.TemplateRef]; in a string field, text with references inside it is
 * a [RefOrValue.LerpedString]; anything else is a [RefOrValue.Value] read by [dataSerializer].
 */
public class RefOrValueSerializer<T>(private val dataSerializer: KSerializer<T>) : KSerializer<RefOrValue<T>> {

    /**
     * The wrapped descriptor is reused, so its kind tells whether the field is a string.
     */
    override val descriptor: SerialDescriptor = dataSerializer.descriptor

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): RefOrValue<T> {
        // Only the Json format is supported; other decoders fail this cast.
        val json = decoder as JsonDecoder
        val element = json.decodeJsonElement()
        val text = (element as? JsonPrimitive)?.takeIf { it.isString }?.content
        if (text != null) {
            // A whole-string match wins, so "${level}" becomes a Ref even in a string field.
            reference.matchEntire(text)?.let { return toRef(it) as RefOrValue<T> }
            if (descriptor.kind == PrimitiveKind.STRING && reference.containsMatchIn(text)) {
                return RefOrValue.LerpedString(segments(text)) as RefOrValue<T>
            }
        }
        // Numbers, booleans, objects and plain strings are all decoded by the wrapped serializer.
        return RefOrValue.Value(json.json.decodeFromJsonElement(dataSerializer, element))
    }

    override fun serialize(encoder: Encoder, value: RefOrValue<T>) {
        when (value) {
            is RefOrValue.Value -> encoder.encodeSerializableValue(dataSerializer, value.value)
            else -> encoder.encodeString(text(value))
        }
    }

    private companion object {
        /**
         * Group one forbids ':' and '}', and group two is optional, so "${a:b}" gives prefix a and
         * name b.
         */
        val reference = Regex("""\$\{([^}:]+)(?::([^}]+))?}""")

        fun toRef(match: MatchResult): RefOrValue<*> {
            val (first, second) = match.destructured
            // An unmatched optional group yields an empty string, which marks a plain Ref.
            return if (second.isEmpty()) RefOrValue.Ref<Any?>(first) else RefOrValue.TemplateRef<Any?>(first, second)
        }

        fun segments(text: String): List<RefOrValue<*>> {
            val segments = mutableListOf<RefOrValue<*>>()
            var start = 0
            // For "log-${host}.txt" this yields Value("log-"), Ref("host"), Value(".txt").
            for (match in reference.findAll(text)) {
                if (match.range.first > start) segments += RefOrValue.Value(text.substring(start, match.range.first))
                segments += toRef(match)
                // range.last is inclusive, so the text that follows begins one past it.
                start = match.range.last + 1
            }
            if (start < text.length) segments += RefOrValue.Value(text.substring(start))
            return segments
        }

        fun text(value: RefOrValue<*>): String = when (value) {
            is RefOrValue.Value -> value.value.toString()
            is RefOrValue.Ref -> "\${${value.name}}"
            is RefOrValue.TemplateRef -> "\${${value.prefix}:${value.name}}"
            is RefOrValue.LerpedString -> value.segments.joinToString("") { text(it) }
        }
    }
}
