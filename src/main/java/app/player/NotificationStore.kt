package app.player

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The notification settings in the "cbplayer_notifications" preferences DataStore (ActionLambda case 8 names its file). */
class NotificationStore(context: Context) {
    val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create(
        produceFile = { File(context.applicationContext.filesDir, "datastore/cbplayer_notifications.preferences_pb") },
    )

    /** Notifications are shown unless the user turned them off. */
    val notificationsEnabled: Flow<Boolean> = dataStore.data.map { it[ENABLED] ?: true }

    suspend fun setNotificationsEnabled(enabled: Boolean) {
        dataStore.edit { it[ENABLED] = enabled }
    }

    companion object {
        private val ENABLED = booleanPreferencesKey("notifications_enabled")
    }
}
