/*
 * Emits search results as CategoryState values. The repository normalizes the term and each
 * channel name, and channels whose normalized name contains the term are kept, one per logicalId.
 * Channels come from the repository's cache or, when that is empty, from collecting the channel
 * source flow.
 */
package app.player

import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector

class ChannelSearchEmitter(
    private val xtreamContentRepository: XtreamContentRepository,
    private val searchTerm: String) {

    suspend operator fun invoke(collector: FlowCollector<CategoryState<List<ChannelItem>>>) {
        var uniqueMatches: List<ChannelItem> = emptyList()
        val normalizedQuery = xtreamContentRepository.normalize(searchTerm)

        // A blank normalized term emits an empty Success without reading any channels.
        if (normalizedQuery.isBlank()) {
            collector.emit(CategoryState.Success(uniqueMatches))
            return
        }

        try {
            // Handed to ChannelListCollector and read again once the channel flow has been collected
            val cachedList = Ref.ObjectRef<List<ChannelItem>?>()
            cachedList.element = xtreamContentRepository.channelCache.get(null) as List<ChannelItem>?

            if (cachedList.element == null) {
                // Loading is emitted only when channels must come from the flow rather than the
                // cache.
                collector.emit(CategoryState.Loading())

                xtreamContentRepository.channelSource.channelsFlow.collect(
                    ChannelListCollector(collector, xtreamContentRepository, cachedList)
                )
            }

            val channels = cachedList.element
            if (channels != null) {
                val filtered = ArrayList<ChannelItem>()
                for (channel in channels) {
                    // Checks for cancellation on each channel, so a long list can be abandoned
                    // partway through filtering.
                    coroutineContext.ensureActive()
                    val normalizedTitle = xtreamContentRepository.normalize(channel.name)
                    if (normalizedTitle.contains(normalizedQuery)) {
                        filtered.add(channel)
                    }
                }

                // O(N) de-duplicação de variantes para a UI da busca
                val seenLogicalIds = HashSet<Int>()
                // HashSet.add returns false for a repeated id, so only the first channel with each
                // logicalId passes, in list order.
                uniqueMatches = filtered.filter { seenLogicalIds.add(it.logicalId) }
            }

            collector.emit(CategoryState.Success(uniqueMatches))

        } catch (e: Exception) {
            // Cancellation is rethrown so it propagates; any other exception becomes an Error
            // state carrying its message.
            if (e is CancellationException) throw e

            collector.emit(CategoryState.Error("Erro na busca: ${e.message}", null))
        }
    }
}
