/*
 * Keeps the movie list of the last sync in a DataStore. replace swaps the whole stored list and
 * stamps the sync time, clear resets to the empty default, and movies emits again after each
 * write.
 */
package app.player

import androidx.datastore.core.DataStore
import com.torbevio.cbplayer.core.cache.CachedVodStream
import com.torbevio.cbplayer.core.cache.XtreamVodCatalogState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The movies (VOD streams) of the last catalogue sync (DataStore `xtream_vod_catalog.pb`). */
class VodCatalogStore(private val dataStore: DataStore<XtreamVodCatalogState>) {
    val movies: Flow<List<CachedVodStream>> = dataStore.data.map { it.streamsList }

    suspend fun count(): Int = dataStore.data.first().streamsCount

    /**
     * Builds a new state rather than editing the old one, so no earlier stream survives a replace.
     */
    suspend fun replace(streams: List<CachedVodStream>, now: Long) {
        dataStore.updateData { XtreamVodCatalogState.newBuilder().addAllStreams(streams).setUpdatedAtMs(now).build() }
    }

    suspend fun clear() {
        dataStore.updateData { XtreamVodCatalogState.getDefaultInstance() }
    }
}
