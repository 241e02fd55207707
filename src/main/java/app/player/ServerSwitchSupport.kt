package app.player

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

/** A category as the settings list it (loadCategoryOptions) and the kids seeding reads it (SharedSuspendBlock kind 2). */
data class CategoryItem(val id: String, val name: String) {
    /**
     * These return id and name unchanged, under the names the settings list and the kids seeding
     * call.
     */
    fun categoryId(): String = id

    fun categoryName(): String = name
}

/** What runVpnHeartbeat sends: every [intervalMs], this device's VPN request for the active account's server. */
class VpnHeartbeat(
    val intervalMs: Long,
    val deviceIdProvider: DeviceIdProvider,
    val accountRepository: AccountsStore,
) {
    /**
     * A fun interface, so a Kotlin caller can pass a lambda that returns the device id.
     */
    fun interface DeviceIdProvider {
        fun deviceId(): String
    }
}

/** The preferences with [key] set to [value] (savePreference). */
fun Preferences.withValue(key: String, value: String): Preferences =
    toMutablePreferences().also { it[stringPreferencesKey(key)] = value }
