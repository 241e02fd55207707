package app.player

/** The login screen's name for the theme colors. */
typealias AppColors = ThemeColors
