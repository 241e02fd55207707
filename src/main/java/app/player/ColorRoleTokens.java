/*
 * Static aliases for five Material 3 color-scheme key tokens, each pointing at the
 * ColorSchemeKeyTokens entry of the same name, so callers can reach these roles through this
 * class.
 */
package app.player;

import androidx.compose.material3.tokens.ColorSchemeKeyTokens;

public abstract class ColorRoleTokens {
    public static final ColorSchemeKeyTokens primary = ColorSchemeKeyTokens.Primary;
    public static final ColorSchemeKeyTokens secondary = ColorSchemeKeyTokens.Secondary;
    public static final ColorSchemeKeyTokens error = ColorSchemeKeyTokens.Error;
    public static final ColorSchemeKeyTokens surface = ColorSchemeKeyTokens.Surface;
    public static final ColorSchemeKeyTokens background = ColorSchemeKeyTokens.Background;
}
