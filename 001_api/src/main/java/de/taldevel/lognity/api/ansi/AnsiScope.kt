/*
 * Extensions that prepend a sequence to a plain String or append a reset.
 */
package de.taldevel.lognity.api.ansi

object AnsiScope
{
    fun String.with(sequence: AnsiSequence): AnsiString = AnsiString(sequence.toString() + this)

    fun String.reset(): AnsiString = AnsiString(this + AnsiSequence.reset)
}
