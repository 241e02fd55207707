package app.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * The live player's on-screen display (OsdViewModel): [mode] 1 lists the channels of the selected
 * category with the current channel's short EPG, 2 lists the categories; the guide fields
 * ([isGuideVisible] ... [totalCount]) hold a channel's full programme list.
 */
data class OsdUiState(
    @JvmField val isVisible: Boolean = false,
    @JvmField val mode: Int = 1,
    val autoHideEnabled: Boolean = true,
    val categories: List<MovieCategory> = emptyList(),
    val channelsByCategory: Map<String, List<LiveItem>> = emptyMap(),
    val channelsLoaded: Boolean = false,
    val selectedCategoryId: String? = null,
    val channelIndex: Int = 0,
    val categoryIndex: Int = 0,
    val currentChannel: LiveItem? = null,
    val currentProgram: EpgEntry? = null,
    val upcomingPrograms: List<EpgEntry> = emptyList(),
    val isEpgLoading: Boolean = false,
    val parentalControlsEnabled: Boolean = false,
    val blockedCategoryIds: Set<String> = emptySet(),
    val showPinDialog: Boolean = false,
    val pendingCategoryId: String? = null,
    val pinError: String? = null,
    val isGuideVisible: Boolean = false,
    val channelId: String? = null,
    val programs: List<EpgEntry> = emptyList(),
    val programsByDay: Map<String, List<EpgEntry>> = emptyMap(),
    val currentIndex: Int = 0,
    val totalCount: Int = 0,
)

/** A stream's short EPG as the OSD fetched it at [fetchedAt] (ms). */
data class EpgCacheEntry(val current: EpgEntry?, val upcoming: List<EpgEntry>, val fetchedAt: Long)

/** The live OSD's name for [ParentalSettings.enabled]. */
val ParentalSettings.parentalControlsEnabled: Boolean get() = enabled

/** The live favourites' ids of [userKey] (LiveFavoritesRepository.observeFavorites). */
fun ShelfStore.observeFavoriteIds(userKey: String): Flow<Set<Int>> = observeFavorites(userKey)

/**
 * The parental settings of the player settings store; the PIN defaults to the live TV screen's
 * "1111", adult categories are blocked while parental control is on, as on the live TV screen.
 */
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
fun PlayerSettingsStore.parentalSettings(accountsStore: AccountsStore): Flow<ParentalSettings> =
    accountsStore.activeUserKey.flatMapLatest { key ->
        combine(parentalControlsEnabled, parentalPin, getBlockedCategoryIds(key ?: LiveFavoritesRepository.TEMP_USER_KEY)) { enabled, pin, blocked ->
            ParentalSettings(enabled, pin ?: "1111", true, blocked)
        }
    }

/** How long the OSD stays up without a key press. */
val PlayerSettingsStore.osdTimeoutMs: Long get() = 5_000L

/** The screen modes of the player (the settings' "fit", "fill" and "zoom"), with the label shown. */
enum class ScreenMode(val key: String, val label: String) {
    /**
     * key is the stored setting's value and must stay as it is; label is only shown, so it can
     * change freely.
     */
    FIT("fit", "Ajustar"),
    FILL("fill", "Preencher"),
    ZOOM("zoom", "Zoom");

    companion object {
        /**
         * A null, unknown or renamed key gives FIT, so an old or missing setting still yields a
         * mode. E.g. of("stretch") and of(null) both return FIT.
         */
        fun of(key: String?): ScreenMode = entries.firstOrNull { it.key == key } ?: FIT
    }
}
