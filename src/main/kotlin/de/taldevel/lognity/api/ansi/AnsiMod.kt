/*
 * Wraps an SGR attribute code, and invoking it with a color builds a single escape sequence, so
 * bold(AnsiFg.red) gives ESC[1;31m. The default code 0 resets all attributes, which AnsiFg.on
 * relies on.
 */
package de.taldevel.lognity.api.ansi

@JvmInline
value class AnsiMod @PublishedApi internal constructor(private val value: Int) {

    operator fun invoke(fgColor: AnsiFg): AnsiSequence = AnsiSequence("${AnsiSequence.ESC}[$value;${fgColor}m")

    operator fun invoke(bgColor: AnsiBg): AnsiSequence = AnsiSequence("${AnsiSequence.ESC}[$value;${bgColor}m")

    override fun toString(): String = "$value"

    companion object {
        val default = AnsiMod(0)
        val bold = AnsiMod(1)
        val faint = AnsiMod(2)
        val italic = AnsiMod(3)
        val underline = AnsiMod(4)
        val slowBlink = AnsiMod(5)
        val rapidBlink = AnsiMod(6)
        val invert = AnsiMod(7)
    }
}
