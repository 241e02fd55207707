/*
 * Refreshes one category's stream list after a short wait, then writes the result into the view
 * model's UI state and stream cache. Before and after the fetch it checks that playRequestId and
 * the selected category still match the values given at construction. If either has changed, the
 * run ends without writing anything.
 */
package app.player

import com.torbevio.cbplayer.feature.livetv.LiveTVViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

class CategoryStreamsRefresh(
    private val viewModel: LiveTVViewModel,
    private val requestId: Long,
    private val categoryId: Int) {

    suspend fun run() {
        try {
            // Waits 250 ms so that a quick switch of request or category makes the checks below
            // end this run early.
            delay(250)
            if (viewModel.playRequestId != requestId) return

            val stateSnapshot = viewModel.uiStateHolder.value
            val currentCat = stateSnapshot.selectedCategoryId
            if (currentCat != categoryId.toString()) return

            val refreshingState = stateSnapshot.copy(isRefreshingStreams = true)
            viewModel.uiStateHolder.value = refreshingState

            // Suspends until the repository's flow yields its first non-Loading state; the checks
            // are repeated below because the user may have moved on meanwhile.
            val state = viewModel.contentRepository.streamsByCategory(categoryId, 20)
                .first { it !is CategoryState.Loading }

            if (viewModel.playRequestId != requestId) return

            val latestCat = viewModel.uiStateHolder.value.selectedCategoryId
            if (latestCat != categoryId.toString()) return

            when (state) {
                is CategoryState.Success -> {
                    val streams = state.data.values.toMutableList()
                    streams.size

                    viewModel.streamCache[categoryId] = CachedStream(streams, System.currentTimeMillis())
                    // Keeps the cache bounded: if an insert brings it to 201 entries, the entry
                    // with the smallest timestamp is removed, leaving 200.
                    if (viewModel.streamCache.size > 200) {
                        viewModel.streamCache.minByOrNull { (_, entry) -> entry.timestamp }?.key?.let(viewModel.streamCache::remove)
                    }

                    viewModel.uiStateHolder.value =
                        viewModel.uiStateHolder.value.copy(filteredChannels = streams, isRefreshingStreams = false)
                }
                is CategoryState.Error -> {
                    viewModel.uiStateHolder.value =
                        viewModel.uiStateHolder.value.copy(filteredChannels = emptyList(), isRefreshingStreams = false)
                }
                is CategoryState.Loading -> {
                    viewModel.uiStateHolder.value =
                        viewModel.uiStateHolder.value.copy(isRefreshingStreams = false)
                }
            }
        } catch (ce: CancellationException) {
            // Cancellation ends the run quietly and leaves isRefreshingStreams as it was.
            return
        } catch (e: Exception) {
            // Other failures only clear the refreshing flag, and only while this refresh is still
            // current; filteredChannels stays unchanged.
            if (viewModel.playRequestId == requestId && viewModel.uiStateHolder.value.selectedCategoryId == categoryId.toString()) {
                viewModel.uiStateHolder.value =
                    viewModel.uiStateHolder.value.copy(isRefreshingStreams = false)
            }
        }
    }
}
