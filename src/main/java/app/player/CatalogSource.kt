/*
 * One DataStore backs both reads and writes. The three category flows map each stored proto list
 * to MovieCategory values, and meta takes the current state once. update and clear replace the
 * state through updateData.
 */
package app.player

import androidx.datastore.core.DataStore
import com.torbevio.cbplayer.core.cache.CatalogCategory
import com.torbevio.cbplayer.core.cache.XtreamCatalogMetaState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The catalogue's categories and sync times (DataStore `catalog.pb`). */
class CatalogSource(private val dataStore: DataStore<XtreamCatalogMetaState>) {
    val metaState: Flow<XtreamCatalogMetaState> = dataStore.data

    /**
     * Each new state re-maps the whole list and keeps its stored order.
     */
    val liveCategories: Flow<List<MovieCategory>> = dataStore.data.map { it.liveCategoriesList.map(::toCategory) }
    val vodCategories: Flow<List<MovieCategory>> = dataStore.data.map { it.vodCategoriesList.map(::toCategory) }
    val seriesCategories: Flow<List<MovieCategory>> = dataStore.data.map { it.seriesCategoriesList.map(::toCategory) }

    suspend fun meta(): XtreamCatalogMetaState = dataStore.data.first()

    suspend fun update(transform: (XtreamCatalogMetaState.Builder) -> Unit) {
        // transform edits a builder copy; if it throws, updateData commits nothing and the stored
        // state stays unchanged.
        dataStore.updateData { it.toBuilder().also(transform).build() }
    }

    suspend fun clear() {
        // This resets every field, sync times included, not only the category lists.
        dataStore.updateData { XtreamCatalogMetaState.getDefaultInstance() }
    }

    private fun toCategory(c: CatalogCategory) = MovieCategory(c.categoryId, c.categoryName)
}
