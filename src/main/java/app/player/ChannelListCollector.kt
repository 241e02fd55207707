package app.player

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/** Takes the stored channel list for a search: keeps it in the repository's cache and in [cachedList]. */
class ChannelListCollector(
    private val collector: FlowCollector<CategoryState<List<LiveChannel>>>,
    private val repository: XtreamContentRepository,
    private val cachedList: Ref.ObjectRef<List<LiveChannel>?>,
) : FlowCollector<List<LiveChannel>> {
    override suspend fun emit(value: List<LiveChannel>) {
        // Each list replaces the previous one, both here and under the cache's null key.
        cachedList.element = value
        repository.channelCache[null] = value
    }
}
