package app.player

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Content access layer.
 */
class SportsContentRepository {

    /**
     * Get all content that is available at the current time (epoch seconds).
     */
    suspend fun getAvailable(): List<SportsMatch> {
        // An empty date asks for every item. The call suspends until a snapshot has been
        // published.
        val items = withContext(Dispatchers.IO) { SportsSnapshotStore.awaitItems("") }
        // Milliseconds divided by 1000 give epoch seconds, as isAvailableAt expects; e.g.
        // 1700000000123 ms becomes 1700000000.
        val today = System.currentTimeMillis() / 1000
        return items.filter { it.isAvailableAt(today) }
    }

    /**
     * Search content by title, case-insensitively.
     */
    suspend fun searchByTitle(title: String): List<SportsMatch> {
        val items = withContext(Dispatchers.IO) { SportsSnapshotStore.awaitItems("") }
        // Both sides are lowercased, so an empty title matches every item.
        val lower = title.lowercase()
        // lowercase() ignores the device locale, so matching is the same on every device.
        return items.filter { it.title.lowercase().contains(lower) }
    }

    companion object
}
