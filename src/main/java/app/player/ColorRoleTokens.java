package app.player;

/**
 * Each role points to a shared token from ColorTokenValues.
 */
public abstract class ColorRoleTokens {
    public static final ColorToken primary = ColorTokenValues.primary;
    public static final ColorToken secondary = ColorTokenValues.secondary;
    public static final ColorToken error = ColorTokenValues.error;
    public static final ColorToken surface = ColorTokenValues.surface;
    public static final ColorToken background = ColorTokenValues.background;
}
