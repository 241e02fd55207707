package app.player

import androidx.datastore.core.DataStore
import com.torbevio.cbplayer.core.cache.CachedLiveStream
import com.torbevio.cbplayer.core.cache.LiveCatalogState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

/** The live channels of the last catalogue sync (DataStore `channels.pb`). */
class LiveChannelSource(private val dataStore: DataStore<LiveCatalogState>) {
    val streams: Flow<List<CachedLiveStream>> = dataStore.data.map { it.streamsList }

    val channels: Flow<List<LiveChannel>> = streams.map { list -> list.map(::toItem) }

    /** The stored channels once: a flow that ends after its one list. */
    val channelsFlow: Flow<List<LiveChannel>> get() = channels.take(1)

    /**
     * Reads the count from the stored state without mapping any channel.
     */
    suspend fun count(): Int = dataStore.data.first().streamsCount

    /** Counts the writes of this process, so that copies of the list kept in memory can tell they are stale. */
    @Volatile
    var version: Long = 0L
        private set

    suspend fun replace(streams: List<CachedLiveStream>, now: Long) {
        // Overwrites the whole state: streams not in the new list are dropped, and the update time
        // is set to now.
        dataStore.updateData { LiveCatalogState.newBuilder().addAllStreams(streams).setUpdatedAtMs(now).build() }
        // Bumped only after updateData returns, so a failed write leaves the version as it was.
        version++
    }

    suspend fun clear() {
        // Also resets the update time to the proto default.
        dataStore.updateData { LiveCatalogState.getDefaultInstance() }
        version++
    }

    fun toItem(s: CachedLiveStream) = LiveChannel(s.streamId, s.name, s.num, s.streamIcon, s.categoryId, s.epgChannelId, s.streamUrl)
}
