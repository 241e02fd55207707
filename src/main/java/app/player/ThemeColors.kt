/*
 * Holds the app's colour palette in one shared object. Five mutableStateOf holders (primary,
 * secondary, surface, background and selected) can be changed at runtime and observed by Compose,
 * and the rest are fixed Color constants. Getters such as primaryColor and surface read the
 * current state value, so callers see updates. A few colours are also exposed as Long for Java
 * callers, and parseHexColor turns six-digit hex text into an opaque Color.
 */
package app.player

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import java.util.regex.Pattern

object ThemeColors {
    /**
     * Writing .value on these holders recomposes every composable that read them.
     */
    val primaryState = mutableStateOf(Color(0xFF072594))
    val secondaryState = mutableStateOf(Color(0xFF0D47A1))
    val surfaceState = mutableStateOf(Color(0xFF2651DC))
    val backgroundState = mutableStateOf(Color(0xFF0D47A1))

    val whiteText = Color(0xFFFFFFFF)
    val pureWhite = Color(0xFFFFFFFF)
    val orangeAccent = Color(0xFFFF6F00)
    val deepOrange = Color(0xFFE65100)
    val whiteIcon = Color(0xFFFFFFFF)
    val purpleAccent = Color(0xFF7B1FA2)
    val whiteOverlay = Color(0xFFFFFFFF)
    val selectedState = mutableStateOf(Color(0xFF6366F1))

    val greenSuccess = Color(0xFF22C55E)
    val amberWarning = Color(0xFFFFD54F)
    val redError = Color(0xFFEF4444)
    val goldYellow = Color(0xFFFFD700)
    val ivoryWhite = Color(0xFFFFFFFF)
    val nearBlack = Color(0xFF121212)
    val lightBlue = Color(0xFFE3F2FD)
    val darkGrey = Color(0xFF212121)
    val snowWhite = Color(0xFFFFFFFF)
    val mediumGrey = Color(0xFF424242)
    val cloudGrey = Color(0xFFFAFAFA)
    val nearBlackAlt = Color(0xFF121212)
    val inkBlack = Color(0xFF0A0A0F)
    val darkGreyAlt = Color(0xFF212121)
    val frostWhite = Color(0xFFFFFFFF)
    val darkSlate = Color(0xFF111827)
    val midnightBlue = Color(0xFF1A1A2E)
    val darkIndigo = Color(0xFF1E1E2E)
    val charcoal = Color(0xFF1A1A1A)
    val coolGrey = Color(0xFF6B7280)
    val dimGrey = Color(0xFF666666)
    val slateGrey = Color(0xFF4B5563)
    val neonGreen = Color(0xFF00E676)
    val peachOrange = Color(0xFFFFA726)
    val crimsonRed = Color(0xFFD32F2F)
    val paperWhite = Color(0xFFFFFFFF)
    val navyBlue = Color(0xFF0D47A1)
    val plainWhite = Color(0xFFFFFFFF)

    /**
     * Read at call time, so a composable using this getter follows later changes to primaryState.
     */
    val primaryColor: Color get() = primaryState.value
    val selectedColor: Color get() = selectedState.value

    /** The names the login screen (AppColors) reads. */
    val accent: Color get() = orangeAccent
    val surface: Color get() = surfaceState.value
    val error: Color get() = redError

    /** The text colour ComposableLambdas reads through ThemeLocals.colors, packed for Java. */
    @JvmField
    val contentColor: Long = whiteText.value.toLong()

    /** The tint of a settings section's icon, packed for Java. */
    @JvmStatic
    fun iconTint(): Long = orangeAccent.value.toLong()

    /** The external player picker's background, packed for Java. */
    @JvmField
    val DARK_GREEN: Long = Color(0xFF0B3D2E).value.toLong()

    fun parseHexColor(hexColorString: String): Color? {
        // For example, "  #1a2B3c " becomes "1a2B3c".
        val cleanedHex = hexColorString.trim().removePrefix("#")
        // Only exactly six hex digits pass, so three-digit or eight-digit (with alpha) forms
        // return null.
        if (!Pattern.compile("^[0-9A-Fa-f]{6}$").matcher(cleanedHex).matches()) return null
        return try {
            // "1a2B3c" parses to 0x1A2B3C, and OR-ing in 0xFF000000 gives 0xFF1A2B3C, which is
            // fully opaque.
            Color(cleanedHex.toLong(16) or 0xFF000000)
        } catch (_: NumberFormatException) {
            null
        }
    }
}
