/*
 * Styled text with embedded escape sequences that is usable as a CharSequence. Its length and
 * indexing also count escape characters, so callers measuring visible width should use
 * cleanString.
 */
package de.taldevel.lognity.api.ansi

@JvmInline
value class AnsiString @PublishedApi internal constructor(private val value: String) : CharSequence {

    /**
     * Returns a copy of this string having all ANSI formatting codes removed.
     */
    fun cleanString(): String = pattern.replace(value, "")

    operator fun plus(s: String): AnsiString = AnsiString(value + s)

    operator fun plus(other: AnsiString): AnsiString = AnsiString(value + other.value)

    infix fun with(sequence: AnsiSequence): AnsiString = AnsiString(sequence.toString() + value)

    fun reset(): AnsiString = AnsiString(value + AnsiSequence.reset)

    override fun toString(): String = value

    override val length: Int
        get() = value.length

    override fun get(index: Int): Char = value[index]

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
        value.subSequence(startIndex, endIndex)

    companion object {

        // Matches ESC, a bracket, word characters or semicolons, and a final letter A–L or m,
        // which covers both color and cursor sequences.
        private val pattern = Regex("""${AnsiSequence.ESC}\[[\w;]+?[ABCDEFGHIJKLm]""")
    }
}
