/*
 * Holds raw escape text, where plus concatenates sequences so several SGR codes are emitted in
 * order and reset ends all styling.
 */
package de.taldevel.lognity.api.ansi

/**
 * format: "\u001b[[AnsiMod];[AnsiFg/AnsiBg]"
 */
@JvmInline
value class AnsiSequence @PublishedApi internal constructor(private val value: String) {

    override fun toString(): String = value

    operator fun plus(other: AnsiSequence) = AnsiSequence(value + other.value)

    companion object {
        const val ESC = 27.toChar()
        val reset = AnsiSequence("$ESC[${AnsiMod.default}m")
    }
}
