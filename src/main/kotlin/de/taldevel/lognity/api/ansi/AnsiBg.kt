/*
 * Wraps an SGR background color code so values come only from the constants below, and toString
 * yields the bare number that AnsiFg and AnsiMod splice after the modifier in an escape sequence.
 */
package de.taldevel.lognity.api.ansi

@JvmInline
value class AnsiBg @PublishedApi internal constructor(private val value: Int) {

    override fun toString(): String = "$value"

    companion object {
        val default = AnsiBg(49)
        val black = AnsiBg(40)
        val red = AnsiBg(41)
        val green = AnsiBg(42)
        val yellow = AnsiBg(43)
        val blue = AnsiBg(44)
        val purple = AnsiBg(45)
        val cyan = AnsiBg(46)
        val white = AnsiBg(47)

        /**
         * The bright backgrounds use 100–107, sixty above the standard 40–47 range.
         */
        val hiBlack = AnsiBg(100)
        val hiRed = AnsiBg(101)
        val hiGreen = AnsiBg(102)
        val hiYellow = AnsiBg(103)
        val hiBlue = AnsiBg(104)
        val hiPurple = AnsiBg(105)
        val hiCyan = AnsiBg(106)
        val hiWhite = AnsiBg(107)
    }
}
