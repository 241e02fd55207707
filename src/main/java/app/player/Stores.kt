package app.player

import androidx.datastore.core.DataStore
import com.torbevio.cbplayer.core.cache.DownloadSettingsState
import com.torbevio.cbplayer.core.cache.KeyValueCacheState
import com.torbevio.cbplayer.core.cache.NetworkClientState
import com.torbevio.cbplayer.core.cache.RemoteApiState
import com.torbevio.cbplayer.core.cache.ServerApiState
import com.torbevio.cbplayer.core.cache.SubscriberState

// The smaller DataStore-backed stores of the component (ServiceProvider cases 10, 32, 35, 44, 50, 52).

class NetworkClient(private val dataStore: DataStore<NetworkClientState>)

class Subscriber(private val dataStore: DataStore<SubscriberState>)

class KeyValueCache(private val dataStore: DataStore<KeyValueCacheState>)

class DownloadRepository(private val dataStore: DataStore<DownloadSettingsState>)

class RemoteApiHolder(private val dataStore: DataStore<RemoteApiState>)

class ServerApiHolder(private val dataStore: DataStore<ServerApiState>)
