package app.player

import kotlinx.coroutines.flow.FlowCollector

/** Hands each stored list of VOD categories on as a [CategoryState.Success]. */
internal class VodCategoriesCollector(
    private val collector: FlowCollector<Any?>,
    private val repository: XtreamContentRepository,
) : FlowCollector<List<MovieCategory>> {
    /**
     * Every stored list, an empty one included, is emitted as a new Success.
     */
    override suspend fun emit(value: List<MovieCategory>) {
        collector.emit(CategoryState.Success(value))
    }
}
