package app.player

import kotlinx.coroutines.flow.FlowCollector

/** Collects a channel search's result into [found]: the channels whose name holds every one of [terms] (of [query]). */
class ChannelCollector(
    private val found: MutableList<LiveChannel>,
    private val terms: List<String>,
    private val query: String,
) : FlowCollector<CategoryState<List<LiveChannel>>> {
    override suspend fun emit(value: CategoryState<List<LiveChannel>>) {
        if (value !is CategoryState.Success) return
        // Every term must appear in the normalized name. Empty terms match every channel, and
        // Loading or Error values add nothing.
        found += value.data.filter { channel -> LiveChannel.normalize(channel.name).let { name -> terms.all { it in name } } }
    }
}
