/*
 * Moves data keyed by this device's previous MAC address onto its current MAC, then tells the
 * backend about the change. rekeyFavorites reads the persisted MAC, falling back to the default
 * MAC, and compares it with the current one ignoring case. On a change it rekeys the favorites
 * repository, both API holders and the device verifier, in that order, and records a
 * shared-preferences flag so later calls skip this. When the address is not the default MAC, it
 * then sends a notification with a five-second limit, and the JSON reply either resets the app or
 * is processed.
 */
package app.player

import com.torbevio.cbplayer.core.favorites.FavoritesRepository
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class FavoritesMacMigrator(
    private val macStore: MacAddressUtil,
    private val gson: Gson,
    private val favoritesRepository: FavoritesRepository,
    private val shelfApi: RemoteApiHolder,
    private val loginApi: ServerApiHolder,
    private val deviceInfoRepository: MacVerifier,
) {
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    suspend fun rekeyFavorites() {
        val previous = macStore.getString("persisted_mac")
            ?: macStore.getDefaultMac()
        val currentMac = macStore.getCurrentMac()
        val hasPrevious = !previous.isNullOrBlank()
        // A blank or null previous value never counts as a change, and "AA:BB" against "aa:bb" is
        // treated as unchanged.
        val macChanged = hasPrevious && !previous.equals(currentMac, ignoreCase = true)

        if (macChanged) {
            val alreadyRekeyed = try {
                // Mode 0 is private mode; a failure reading the flag counts as not yet rekeyed, so
                // the rekey is attempted.
                macStore.context.getSharedPreferences("cb_mac_prefs", 0).getBoolean("favorites_rekey_done", false)
            } catch (_: Exception) { false }

            if (!alreadyRekeyed) {
                try {
                    // If any of these calls throws, the ones after it are skipped and the flag is
                    // not written, so the next call retries all of them.
                    favoritesRepository.rekeyMac(previous, currentMac)
                    shelfApi.rekeyMac(previous, currentMac)
                    loginApi.rekeyMac(previous, currentMac)
                    if (previous != currentMac) {
                        deviceInfoRepository.rekeyMac(previous, currentMac)
                    }
                    // The flag is written only after every rekey call has returned normally.
                    try { macStore.context.getSharedPreferences("cb_mac_prefs", 0).edit().putBoolean("favorites_rekey_done", true).apply() } catch (e: Exception) { e.message }
                } catch (e: Exception) {
                    e.message
                }
            }
        }

        // No server notification is sent while the default MAC is in use, even if a rekey just
        // ran.
        if (!macStore.isDefaultMac()) {
            // With an unchanged MAC or no stored previous value, nothing is reset and the server
            // is not notified.
            if (!macChanged || previous == null) {
                return
            }
            // The result is null if the notification takes longer than 5000 ms, and then nothing
            // further happens.
            val postMigrationValue = withTimeoutOrNull(5000L) { notifyMacChange(previous, currentMac) }
            if (!postMigrationValue.isNullOrBlank()) {
                // A plain-text check for a quoted "error" key drops the reply before it is parsed.
                if (postMigrationValue.contains("\"error\"")) {
                    postMigrationValue.take(200)
                    return
                }
                // Malformed JSON becomes null and leads to the final else branch.
                val parsed: ServerResponse? = try { gson.fromJson(postMigrationValue, ServerResponse::class.java) } catch (_: Exception) { null }
                // A reset takes priority over processing the message.
                if (parsed?.requiresReset() == true) {
                    macStore.resetApp()
                } else if (parsed != null) {
                    parsed.processMessage()
                } else {
                    postMigrationValue.take(200)
                }
            }
        }
    }

    /** Tells the backend that this device's MAC changed; its answer as text. */
    private suspend fun notifyMacChange(previous: String, current: String): String =
        withContext(Dispatchers.IO, ViewModelSuspendLambda<CoroutineScope>(previous, current, null, 12) as suspend CoroutineScope.() -> String)

    companion object
}
