package app.player

/** The sections of the settings screen, in the order it shows them. */
enum class SettingsSection { PLAYER, PARENTAL, SERVER, FAVORITES, NOTIFICATIONS, LANGUAGE, UPDATE }

object SettingsScreenData {
    /**
     * Follows the enum's declaration order, so reordering the enum reorders the screen.
     */
    @JvmField
    val sections: List<SettingsSection> = SettingsSection.entries
}
