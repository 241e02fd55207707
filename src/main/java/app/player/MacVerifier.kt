package app.player

import androidx.datastore.core.DataStore
import com.torbevio.cbplayer.core.cache.MacVerificationState

/** The device's MAC verification state, kept in its DataStore. */
class MacVerifier(private val dataStore: DataStore<MacVerificationState>)
