package app.player

import androidx.datastore.core.DataStore
import com.torbevio.cbplayer.core.cache.MacVerificationState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The device's identity (its MAC) as the app's data is keyed by it, kept in its DataStore. */
class MacVerifier(private val dataStore: DataStore<MacVerificationState>) {
    /**
     * Blocks the calling thread until the stored state is read.
     */
    fun getDeviceId(): String = runBlocking { dataStore.data.first().deviceId }

    /** Moves the device's identity from the [previous] MAC to the [current] one. */
    suspend fun rekeyMac(previous: String, current: String) {
        dataStore.updateData {
            // Only a blank id or one equal to previous, ignoring case, is replaced; any other
            // stored id is left as it is.
            if (it.deviceId.isBlank() || it.deviceId.equals(previous, ignoreCase = true)) {
                it.toBuilder().setDeviceId(current).build()
            } else {
                it
            }
        }
    }
}
