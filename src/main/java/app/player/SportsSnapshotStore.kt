package app.player

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * The last snapshot of the catalogue's sports events (SportsRepository computes it from the synced
 * channels and their EPG); readers wait for the first one.
 */
object SportsSnapshotStore {
    /**
     * Null until the first publish; readers wait on it.
     */
    private val snapshot = MutableStateFlow<List<SportsMatch>?>(null)

    fun publish(items: List<SportsMatch>) {
        // This replaces the whole snapshot. A list equal to the current one wakes no collector.
        snapshot.value = items
    }

    /** The items of the day [date] (yyyy-MM-dd), or all of them for an empty [date]. */
    suspend fun awaitItems(date: String): List<SportsMatch> =
        snapshot.filterNotNull().first().filter { date.isEmpty() || it.date == date }
}
