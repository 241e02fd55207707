package app.player

/** The sports screen: matches and their channels (SportsViewModel), a sport's channels (LoginSyncJob's sports search). */
data class SportsUiState(
    val matches: List<SportsMatch> = emptyList(),
    val selectedChampionship: String? = null,
    val selectedDate: String = "",
    val selectedMatch: SportsMatch? = null,
    val matchChannels: List<LiveChannel> = emptyList(),
    val matchChannelsCache: Map<String, List<LiveChannel>> = emptyMap(),
    val showChannelPicker: Boolean = false,
    val playingChannel: LiveChannel? = null,
    val isLoading: Boolean = false,
    val selectedSport: Sport? = null,
    val channels: List<LiveChannel> = emptyList(),
    val hasChannels: Boolean = false,
)
