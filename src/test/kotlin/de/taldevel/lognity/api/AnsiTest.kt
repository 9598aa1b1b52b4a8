/*
 * Checks that ANSI foreground, background and modifier values render to the expected escape
 * sequences, and that styled text can be wrapped, reset, concatenated and stripped back to plain
 * characters.
 */
package de.taldevel.lognity.api

import de.taldevel.lognity.api.ansi.AnsiBg
import de.taldevel.lognity.api.ansi.AnsiFg
import de.taldevel.lognity.api.ansi.AnsiMod
import de.taldevel.lognity.api.ansi.AnsiScope
import de.taldevel.lognity.api.ansi.AnsiSequence.Companion.ESC
import kotlin.test.Test
import kotlin.test.assertEquals

class AnsiTest {

    @Test
    fun sequencesStyleAndCleanStrings() {
        // on() emits the background sequence first and the foreground sequence after it, as two
        // separate escapes.
        assertEquals("$ESC[0;44m$ESC[31m", AnsiFg.red.on(AnsiBg.blue).toString())
        assertEquals("$ESC[0;40m$ESC[1;97m", AnsiFg.hiWhite.boldOn(AnsiBg.black).toString())
        assertEquals("$ESC[4;32m", AnsiMod.underline(AnsiFg.green).toString())
        assertEquals("$ESC[1;103m", AnsiMod.bold(AnsiBg.hiYellow).toString())

        val styled = with(AnsiScope) { "hi".with(AnsiMod.bold(AnsiFg.red)).reset() }
        // with() opens the styled run and reset() appends a closing sequence, so the escapes wrap
        // "hi" on both sides.
        assertEquals("$ESC[1;31mhi$ESC[0m", styled.toString())
        // cleanString drops the escape sequences from both ends and keeps the appended "!" as
        // plain text.
        assertEquals("hi!", (styled + "!").cleanString())
    }
}
