/*
 * Emits a Loading category state, then collects the catalog source's VOD categories through a
 * VodCategoriesCollector that forwards to the same collector.
 */
package app.player

import kotlinx.coroutines.flow.FlowCollector

internal class VodCategoriesEmitter(
    private val repository: XtreamContentRepository
) {
    suspend fun collectInto(collector: FlowCollector<Any?>) {
        val loading = CategoryState.Loading()
        collector.emit(loading)
        val stream = XtreamContentRepository.catalogSource(repository).vodCategories
        val categoriesCollector = VodCategoriesCollector(collector, repository)
        stream.collect(categoriesCollector)
    }
}
