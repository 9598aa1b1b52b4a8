/*
 * Builds AnsiString values by putting an ANSI sequence before the text, or a reset after it.
 */
package de.taldevel.lognity.api.ansi

public object AnsiScope {

    public fun String.with(sequence: AnsiSequence): AnsiString =
        AnsiString("$sequence$this")

    /**
     * The reset goes after the text, so the styling ends once the text is done.
     */
    public fun String.reset(): AnsiString =
        AnsiString("$this${AnsiSequence.reset}")
}
