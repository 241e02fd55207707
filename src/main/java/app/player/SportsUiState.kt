package app.player

/** The sports screen: matches and their channels (SportsViewModel), a sport's channels (LoginSyncJob's sports search). */
data class SportsUiState(
    val matches: List<SportsMatch> = emptyList(),
    val selectedChampionship: String? = null,
    val selectedDate: String = "",
    val selectedMatch: SportsMatch? = null,
    val matchChannels: List<MediaItem> = emptyList(),
    val matchChannelsCache: Map<String, List<MediaItem>> = emptyMap(),
    val showChannelPicker: Boolean = false,
    val playingChannel: MediaItem? = null,
    val isLoading: Boolean = false,
    val selectedSport: Sport? = null,
    val channels: List<MediaItem> = emptyList(),
    val hasChannels: Boolean = false,
)
