package com.torbevio.cbplayer.feature.dashboard

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player.AccountsStore
import app.player.CategoryItem
import app.player.CategoryKind
import app.player.SharedSuspendBlock
import app.player.runCompiled
import kotlinx.coroutines.flow.first
import app.player.DownloadRepository
import app.player.DashboardStateCollector
import app.player.DashboardUiState
import app.player.XtreamCatalogSyncManager
import app.player.XtreamContentRepository
import com.torbevio.cbplayer.core.favorites.FavoritesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.Normalizer
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import app.player.MacAddressUtil
import app.player.NotificationStore

/**
 * The dashboard (route `dashboard`): the account, the synced catalogue's movie categories, the favourites, and
 * the sections the catalogue has, which the section guard of the movies and series screens reads.
 */
@HiltViewModel
class DashboardViewModel @Inject constructor(
    @ApplicationContext
    val context: Context,
    private val contentRepository: XtreamContentRepository,
    private val catalogSyncManager: XtreamCatalogSyncManager,
    private val accountsStore: AccountsStore,
    private val favoritesRepository: FavoritesRepository,
    // The kids allowlists seeded by loadCategories (SharedSuspendBlock kind 2).
    val playerSettingsStore: DownloadRepository,
    private val notificationStore: NotificationStore,
    private val macAddressUtil: MacAddressUtil,
) : ViewModel() {

    // The sections are known at once from the last sync's counts, as the guard reads them once.
    @JvmField
    val _uiState = MutableStateFlow(DashboardUiState(flags = DashboardUiState.SectionFlags(catalogSyncManager.progress.value)))
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    /**
     * Each collector copies the current `_uiState` and replaces only its own fields, so the four
     * streams never overwrite each other's values.
     */
    init {
        viewModelScope.launch {
            contentRepository.movieCategoriesState().collect(DashboardStateCollector(this@DashboardViewModel))
        }
        viewModelScope.launch {
            catalogSyncManager.progress.collect { _uiState.value = _uiState.value.copy(flags = DashboardUiState.SectionFlags(it)) }
        }
        viewModelScope.launch {
            favoritesRepository.observeFavorites().collect { _uiState.value = _uiState.value.copy(favorites = it) }
        }
        viewModelScope.launch {
            // With no active account, the user fields become null and `expiresAt` becomes 0. A
            // blank label falls back to the username, and a blank server name shows as null.
            accountsStore.activeAccount.collect { account ->
                _uiState.value = _uiState.value.copy(
                    userName = account?.username,
                    displayName = account?.label?.ifBlank { null } ?: account?.username,
                    serverName = account?.serverName?.ifBlank { null },
                    expiresAt = account?.expiresAt ?: 0L,
                )
            }
        }
        // Called after the collectors are launched, so the categories load alongside the first
        // account and favourites updates.
        loadCategories()
    }

    /** The categories of the three kinds and the kids categories seeded from them (SharedSuspendBlock kind 2). */
    private fun loadCategories() {
        viewModelScope.launch { runCompiled(SharedSuspendBlock(this@DashboardViewModel, null, 2)) }
    }

    /** The synced catalogue's categories of one kind (SharedSuspendBlock kind 2 loads them on the io dispatcher). */
    suspend fun loadCategoryItems(kind: CategoryKind): List<CategoryItem> {
        val catalog = XtreamContentRepository.catalogSource(contentRepository)
        val categories = when (kind) {
            CategoryKind.LIVE -> catalog.liveCategories
            CategoryKind.VOD -> catalog.vodCategories
            CategoryKind.SERIES -> catalog.seriesCategories
        }
        // Only the first emission of the category flow is read, so later catalogue changes are not
        // followed until this is called again.
        return categories.first().map { CategoryItem(it.id, it.name) }
    }

    /** The notifications of the dashboard (ActionLambda's default case starts it once per screen). */
    fun refreshNotifications() {
        viewModelScope.launch {
            // With notifications turned off, nothing is fetched and the dashboard's notifications
            // are left as they were.
            if (!notificationStore.notificationsEnabled.first()) return@launch
            // A failed fetch keeps the notifications received before.
            try {
                withContext(Dispatchers.IO) {
                    // The fetch runs on the IO dispatcher, and the last check time and MAC address
                    // are read there too.
                    notificationStore.fetchNotifications(notificationStore.getLastCheckTimestamp(), macAddressUtil.getMacAddress(), "")
                }
            } catch (e: Exception) {
            }
            // Runs whether or not the fetch threw, so the state always mirrors what the store
            // holds at this point.
            _uiState.value = _uiState.value.copy(notifications = notificationStore.notifications.value)
        }
    }

    /** Whether a category's name names children's content (the kids categories are seeded by it). */
    fun matchesKidsKeyword(name: String): Boolean {
        // NFD splits accented letters into a base letter plus combining marks, and dropping the
        // marks leaves plain letters. For example, "Animação" becomes "animacao" and "Criança
        // Feliz" becomes "crianca feliz".
        val plain = Normalizer.normalize(name, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()
        // This is a substring match, so "Desenhos" matches "desenho" and "Kids Club" matches
        // "kids".
        return KIDS_KEYWORDS.any { plain.contains(it) }
    }

    companion object {
        /**
         * Kept lowercase and unaccented, because they are compared against the normalized name.
         */
        private val KIDS_KEYWORDS = listOf("kids", "infantil", "crianca", "desenho", "animacao", "cartoon", "disney")
    }
}
