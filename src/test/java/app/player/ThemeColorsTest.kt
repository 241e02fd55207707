/*
 * Checks that ThemeColors.parseHexColor trims spaces and turns a six-digit hex code into an opaque
 * Color, and gives null for eight-digit or non-hex text.
 */
package app.player

import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ThemeColorsTest {
    @Test
    fun parseHexColorTakesOnlySixDigitsAndMakesThemOpaque() {
        assertEquals(Color(0xFF1A2B3C), ThemeColors.parseHexColor(" #1a2b3c "))
        assertNull(ThemeColors.parseHexColor("#801A2B3C"))
        assertNull(ThemeColors.parseHexColor("blue"))
    }
}
