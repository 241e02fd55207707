package app.player

import androidx.datastore.core.DataStore
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import com.torbevio.cbplayer.core.cache.PlaybackHistoryData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The playback history (newest first): continue watching and where to resume. */
class SearchRepository(private val dataStore: DataStore<PlaybackHistoryData>) {
    val entries: Flow<List<PlaybackEntry>> = dataStore.data.map { it.entriesList }

    /** The movies played, newest first, each once. */
    val recentStreamIds: Flow<List<Int>> = entries.map { list ->
        list.filter { it.mediaType == "movie" }.map { it.contentId }.distinct()
    }

    /** Keeps [entry] as the newest one of its content. */
    suspend fun record(entry: PlaybackEntry) {
        dataStore.updateData { state ->
            val others = state.entriesList.filterNot { it.contentId == entry.contentId && it.mediaType == entry.mediaType }
            // The new entry goes first and at most 99 others follow, so the history never exceeds
            // 100. For example, 100 stored entries plus a new one keep the newest 99 others.
            PlaybackHistoryData.newBuilder().addEntries(entry).addAllEntries(others.take(MAX_ENTRIES - 1)).build()
        }
    }

    companion object {
        private const val MAX_ENTRIES = 100
    }
}

object PlaybackHistorySerializer :
    ProtoSerializer<PlaybackHistoryData>(PlaybackHistoryData.getDefaultInstance(), PlaybackHistoryData::parseFrom)
