/*
 * Collects category load states for a movies view model and writes the results into its UI state
 * source. On success it puts three fixed system categories in front of the loaded list and updates
 * categories, blocked ids and filter options in one copy. It then reapplies the stored player
 * settings through a MoviesStateCollector and opens an initial category if none is selected. On
 * error it clears loading and stores the message, and it ignores any other state.
 */
package app.player

import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.feature.movies.MoviesViewModel
import kotlinx.coroutines.flow.FlowCollector

class CategoryStateCollector(val viewModel: MoviesViewModel) : FlowCollector<CategoryState<*>> {
    override suspend fun emit(value: CategoryState<*>) {
        handleState(value)
    }

    suspend fun handleState(loadState: CategoryState<*>) {
            val uiStateSource = MoviesViewModel.getUiStateSource(viewModel)

            when (loadState) {
                is CategoryState.Success -> {
                    val list = loadState.data as List<MovieCategory>
                    val systemCategories = listOf(
                        MovieCategory("__continue_watching__", viewModel.appContext.getString(R.string.continue_watching_title), 0),
                        MovieCategory("__favorites__", viewModel.appContext.getString(R.string.favorites_title), 0),
                        MovieCategory("__recently_added__", "Recentes Adicionados", 0)
                    )
                    // The system entries come first, so the first-match searches below prefer them
                    // whenever they pass their filters. For example, in normal mode recently added
                    // is picked unless it is hidden, and in kids mode without allowed ids continue
                    // watching is picked unless it is hidden.
                    val allCategories = systemCategories + list
                    
                    // Filtrare Adult folosind MoviesViewModel.checkAdultCategory
                    val filtered = allCategories.filter { viewModel.checkAdultCategory(it.name) }
                    // filteredIds holds the ids for which checkAdultCategory returns true. They
                    // are added to filterOptions only when adultLockEnabled is set; otherwise
                    // filterOptions is left as it was.
                    val filteredIds = filtered.map { it.id }.toSet()
                    
                    val current = uiStateSource.value
                    // blockedCategoryIds is recomputed from the full list, system entries
                    // included. It uses the current locked and unlocked ids and the parental
                    // control flag, in the same copy that clears errorMessage.
                    val updatedState = current.copy(
                        categories = allCategories,
                        errorMessage = null,
                        blockedCategoryIds = viewModel.resolveBlockedCategories(allCategories, current.lockedCategoryIds, current.unlockedCategoryIds, current.parentalControlEnabled),
                        filterOptions = if (current.adultLockEnabled) current.filterOptions + filteredIds else current.filterOptions
                    )
                    uiStateSource.value = updatedState
                    // The current settings (kids mode, locked categories) apply to the loaded list.
                    MoviesStateCollector(viewModel, 0).emit(viewModel.playerSettingsStore.readSettings())
                    
                    // Daca nu e selectata nicio categorie, alege categoria initiala
                    if (allCategories.isNotEmpty() && uiStateSource.value.selectedCategoryId == null) {
                        // Kids mode, read from the stored settings, decides which of the three
                        // selection rules below applies.
                        val prefs = viewModel.playerSettingsStore.readSettings()
                        val kidsMode = prefs.kidsModeEnabled
                        val allowedKids = if (kidsMode) prefs.allowedKidsVodCategoryIdsList.toSet() else emptySet()
                        // This value is read from the state after the settings emit above has run.
                        val blockedCategories = uiStateSource.value.hiddenCategoryIds
                        
                        // When kids mode has allowed ids, hidden ids are not checked. If no
                        // allowed id matches, the first entry other than recently added is taken,
                        // and that entry is continue watching.
                        val initialCategory = if (kidsMode && allowedKids.isNotEmpty()) {
                            // Mod copii: prima categorie explicit permisa, altfel prima disponibila fara recently added
                            allCategories.firstOrNull { it.id in allowedKids && it.id != "__recently_added__" }
                                ?: allCategories.firstOrNull { it.id != "__recently_added__" }
                        } else if (kidsMode) {
                            // Mod copii fara allowed ids: prima categorie neascunsa, fara recently added
                            allCategories.firstOrNull { it.id != "__recently_added__" && it.id !in blockedCategories }
                        } else {
                            // Mod normal: prima categorie neascunsa, fara continue watching si favorites
                            allCategories.firstOrNull { it.id !in blockedCategories && it.id != "__continue_watching__" && it.id != "__favorites__" }
                        }
                            
                        // Falls back to the first entry, which is always continue watching because
                        // system categories come first and allCategories is not empty here.
                        val firstCat = initialCategory ?: allCategories.first()
                        viewModel.openCategoryFor(firstCat.id)
                    }
                }
                is CategoryState.Error -> {
                    val current = uiStateSource.value
                    // Only the loading flag and the message change, so categories from an earlier
                    // success stay in the state.
                    uiStateSource.value = current.copy(isLoading = false, errorMessage = loadState.message)
                }
                else -> {}
            }
    }
}
