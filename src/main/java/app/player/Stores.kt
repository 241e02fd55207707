package app.player

import androidx.datastore.core.DataStore
import com.torbevio.cbplayer.core.cache.PlayerSettingsState
import com.torbevio.cbplayer.core.cache.KeyValueCacheState
import com.torbevio.cbplayer.core.cache.NetworkClientState
import com.torbevio.cbplayer.core.cache.RemoteApiState
import com.torbevio.cbplayer.core.cache.ServerApiState
import com.torbevio.cbplayer.core.cache.SubscriberState
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

// The smaller DataStore-backed stores of the component (ServiceProvider cases 10, 32, 35, 44, 50, 52).

class NetworkClient(private val dataStore: DataStore<NetworkClientState>)

class Subscriber(private val dataStore: DataStore<SubscriberState>)

class KeyValueCache(private val dataStore: DataStore<KeyValueCacheState>)

/** The parental controls the movie screen applies: the PIN and which categories it locks. */
data class ParentalSettings(
    val enabled: Boolean,
    val pin: String,
    val autoBlockAdultCategories: Boolean,
    val blockedCategoryIds: Set<String>,
)

/** The parental controls and kids mode of the VOD screens. */
class DownloadRepository(private val dataStore: DataStore<PlayerSettingsState>) {
    val settings: Flow<PlayerSettingsState> get() = dataStore.data

    suspend fun getSettings(): PlayerSettingsState = dataStore.data.first()

    /**
     * An empty stored PIN reads as DEFAULT_PIN. Only the blocked VOD ids make up
     * blockedCategoryIds. A new value is emitted on every store change.
     */
    val parentalSettings: Flow<ParentalSettings> = dataStore.data.map {
        ParentalSettings(
            it.parentalControlsEnabled,
            it.parentalPin.ifEmpty { DEFAULT_PIN },
            it.autoBlockAdultCategories,
            it.blockedVodCategoryIdsList.toSet(),
        )
    }

    suspend fun readSettings(): PlayerSettingsState = dataStore.data.first()

    suspend fun updateSettings(change: PlayerSettingsState.Builder.() -> Unit) {
        // The change runs on a builder of the current value inside one atomic read-modify-write.
        dataStore.updateData { it.toBuilder().apply(change).build() }
    }

    // The kids allowlists the dashboard seeds from the catalogue (SharedSuspendBlock kind 2).
    suspend fun read(): PlayerSettingsState = readSettings()

    /**
     * Clearing first makes this a replacement of the whole list, not an addition.
     */
    suspend fun setAllowedKidsLiveCategoryIds(ids: Set<String>) =
        updateSettings { clearAllowedKidsLiveCategoryIds().addAllAllowedKidsLiveCategoryIds(ids) }

    suspend fun setAllowedKidsVodCategoryIds(ids: Set<String>) =
        updateSettings { clearAllowedKidsVodCategoryIds().addAllAllowedKidsVodCategoryIds(ids) }

    suspend fun setAllowedKidsSeriesCategoryIds(ids: Set<String>) =
        updateSettings { clearAllowedKidsSeriesCategoryIds().addAllAllowedKidsSeriesCategoryIds(ids) }

    suspend fun setKidsCategoriesInitialized(initialized: Boolean) = updateSettings { setKidsCategoriesInitialized(initialized) }

    companion object {
        /** The PIN until the user sets one. */
        const val DEFAULT_PIN = "1111"
    }
}

/** The backend's favourites backup as the device knows it: the device id it is kept under and the last backup. */
class RemoteApiHolder(private val dataStore: DataStore<RemoteApiState>) {
    /**
     * A blank id counts as none.
     */
    suspend fun deviceId(): String? = dataStore.data.first().deviceId.ifBlank { null }

    suspend fun setDeviceId(deviceId: String) {
        dataStore.updateData { it.toBuilder().setDeviceId(deviceId).build() }
    }

    suspend fun lastBackupAtMs(): Long = dataStore.data.first().lastBackupAtMs

    /** Sends the favourites (a JSON array) as [deviceId]'s backup; the backend's answer as text. */
    suspend fun uploadFavorites(deviceId: String, favorites: JsonArray): String {
        val request = JsonObject()
        request.addProperty("device_id", deviceId)
        request.add("favorites", favorites)
        // The body is {"device_id": ..., "favorites": [...]}, sent off the main thread.
        return withContext(Dispatchers.IO) { RemoteApi.performFavoritesBackupPost(request.toString()) }
    }

    suspend fun recordBackup(count: Int, atMs: Long) {
        // Count and time are written in one update, so readers never see one without the other.
        dataStore.updateData { it.toBuilder().setLastBackupCount(count).setLastBackupAtMs(atMs).build() }
    }

    /** Moves the backup from the [previous] MAC to the [current] one. */
    suspend fun rekeyMac(previous: String, current: String) {
        dataStore.updateData {
            // The id is compared ignoring case. Any other id is left as it is.
            if (it.deviceId.equals(previous, ignoreCase = true)) it.toBuilder().setDeviceId(current).build() else it
        }
    }
}

class ServerApiHolder(private val dataStore: DataStore<ServerApiState>) {
    /** Moves the server's data from the [previous] MAC to the [current] one. */
    suspend fun rekeyMac(previous: String, current: String) {
        dataStore.updateData {
            // Unlike the backup's rekey, a blank id is also taken over by the current MAC.
            if (it.deviceId.isBlank() || it.deviceId.equals(previous, ignoreCase = true)) {
                it.toBuilder().setDeviceId(current).build()
            } else {
                it
            }
        }
    }
}
