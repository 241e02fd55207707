package app.player

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The notification settings in the "cbplayer_notifications" preferences DataStore (ActionLambda case 8 names its file). */
class NotificationStore(context: Context) {
    /**
     * produceFile runs on the DataStore's first access. Only one DataStore may be active per file
     * in a process, so create one NotificationStore per process.
     */
    val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create(
        produceFile = { ActionLambda(8, context, this).invoke() as File },
    )

    /** Notifications are shown unless the user turned them off. */
    val notificationsEnabled: Flow<Boolean> = dataStore.data.map { it[ENABLED] ?: true }

    suspend fun setNotificationsEnabled(enabled: Boolean) {
        dataStore.edit { it[ENABLED] = enabled }
    }

    /** The backend's notifications received so far, newest first. */
    val notifications = MutableStateFlow<List<String>>(emptyList())

    /** The backend's time of the last fetch, in seconds; 0 before the first one. */
    suspend fun getLastCheckTimestamp(): Long = dataStore.data.first()[LAST_CHECK] ?: 0L

    /** Asks the backend for the notifications after [since] for this device and keeps them. */
    suspend fun fetchNotifications(since: Long, macAddress: String, deviceName: String) {
        // since and mac go as query parameters; an answer without a "notifications" array throws.
        val answer = JsonParser.parseString(backendGet("notifications", "since" to since.toString(), "mac" to macAddress)).asJsonObject
        val received = answer.getAsJsonArray("notifications").map { it.asJsonObject }
            .sortedByDescending { it.get("created_at").asLong }
            .map { it.get("title").asString + ": " + it.get("message").asString }
        // New items go in front of the kept ones, and distinct keeps the first occurrence. E.g.
        // received [B, A] with kept [A, Z] gives [B, A, Z].
        notifications.value = (received + notifications.value).distinct()
        // The checkpoint moves only when the answer carries server_time, so the next fetch counts
        // from the backend's clock, not the device's.
        answer.get("server_time")?.asLong?.let { time -> dataStore.edit { it[LAST_CHECK] = time } }
    }

    companion object {
        private val ENABLED = booleanPreferencesKey("notifications_enabled")
        private val LAST_CHECK = longPreferencesKey("last_check")
    }
}
