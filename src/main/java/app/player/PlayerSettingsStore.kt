package app.player

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * The player settings store: parental control, its PIN
 * and the categories each user blocked, kept in the app's "player_settings" preferences.
 */
class PlayerSettingsStore(context: Context) {
    private val prefs = context.getSharedPreferences("player_settings", Context.MODE_PRIVATE)
    /**
     * Bumped on any preference change; every flow maps it to a fresh read, so equal values can be
     * emitted again. Starting at 0, a new collector reads the current value at once.
     */
    private val changes = MutableStateFlow(0)

    // Held here: the preferences keep their listeners only weakly.
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> changes.value++ }

    init {
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    /** Parental control is on unless the user turned it off. */
    val parentalControlsEnabled: Flow<Boolean> = changes.map { prefs.getBoolean(KEY_PARENTAL_ENABLED, true) }

    /** The parental PIN the user set, or null (the screens then use their default). */
    val parentalPin: Flow<String?> = changes.map { prefs.getString(KEY_PARENTAL_PIN, null)?.ifBlank { null } }

    fun setParentalControlsEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_PARENTAL_ENABLED, enabled).apply()
    }

    /**
     * Keyed per user, e.g. user "abc" reads "blocked_category_ids_abc". toSet copies, since the
     * set the preferences return must not be modified.
     */
    fun getBlockedCategoryIds(userKey: String): Flow<Set<String>> =
        changes.map { prefs.getStringSet(KEY_BLOCKED_PREFIX + userKey, emptySet()).orEmpty().toSet() }

    companion object {
        private const val KEY_PARENTAL_ENABLED = "parental_controls_enabled"
        private const val KEY_PARENTAL_PIN = "parental_pin"
        private const val KEY_BLOCKED_PREFIX = "blocked_category_ids_"
    }
}
