/*
 * Wraps an SGR foreground color code and combines it with an AnsiBg into a two-part AnsiSequence,
 * and toString returns the bare number so it interpolates directly into escape strings.
 */
package de.taldevel.lognity.api.ansi

@JvmInline
value class AnsiFg @PublishedApi internal constructor(private val value: Int) {

    // Background sequence first, then the foreground without a modifier
    fun on(bgColor: AnsiBg): AnsiSequence = run {
        // For example, red.on(blue) gives ESC[0;44m followed by ESC[31m, and the background must
        // come first because the leading 0 resets every attribute and would otherwise clear the
        // foreground; the foreground part has no reset, so it keeps the background.
        AnsiSequence(AnsiSequence.ESC + "[${AnsiMod.default};${bgColor}m") + AnsiSequence(AnsiSequence.ESC + "[${this}m")
    }

    // Background sequence first, then the foreground with the bold modifier
    fun boldOn(bgColor: AnsiBg): AnsiSequence = run {
        // The bold code sits in the second part, so the reset in the first part cannot drop it.
        AnsiSequence(AnsiSequence.ESC + "[${AnsiMod.default};${bgColor}m") + AnsiSequence(AnsiSequence.ESC + "[${AnsiMod.bold};${this}m")
    }

    override fun toString(): String = "$value"

    companion object {
        val default = AnsiFg(39)
        val black = AnsiFg(30)
        val red = AnsiFg(31)
        val green = AnsiFg(32)
        val yellow = AnsiFg(33)
        val blue = AnsiFg(34)
        val purple = AnsiFg(35)
        val cyan = AnsiFg(36)
        val white = AnsiFg(37)

        /**
         * The bright foregrounds use 90–97, sixty above the standard 30–37 range.
         */
        val hiBlack = AnsiFg(90)
        val hiRed = AnsiFg(91)
        val hiGreen = AnsiFg(92)
        val hiYellow = AnsiFg(93)
        val hiBlue = AnsiFg(94)
        val hiPurple = AnsiFg(95)
        val hiCyan = AnsiFg(96)
        val hiWhite = AnsiFg(97)
    }
}
