/*
 * Keeps the series from the last catalogue sync in a DataStore. series emits the list on every
 * change, and count reads it once. replace overwrites the whole state with a new list and
 * timestamp, and clear resets it to the empty default.
 */
package app.player

import androidx.datastore.core.DataStore
import com.torbevio.cbplayer.core.cache.CachedSeries
import com.torbevio.cbplayer.core.cache.SeriesCatalogState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The series of the last catalogue sync (DataStore `series_catalog.pb`). */
class SeriesCatalogStore(private val dataStore: DataStore<SeriesCatalogState>) {
    val series: Flow<List<CachedSeries>> = dataStore.data.map { it.seriesList }

    suspend fun count(): Int = dataStore.data.first().seriesCount

    suspend fun replace(series: List<CachedSeries>, now: Long) {
        // The state is built from scratch, so series absent from the new list are dropped rather
        // than merged, and the timestamp is replaced too.
        dataStore.updateData { SeriesCatalogState.newBuilder().addAllSeries(series).setUpdatedAtMs(now).build() }
    }

    suspend fun clear() {
        dataStore.updateData { SeriesCatalogState.getDefaultInstance() }
    }
}
