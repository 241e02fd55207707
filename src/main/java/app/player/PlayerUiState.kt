package app.player

/** The movie/episode player's state; the hubs read isLoading, isCompleted and isLiveMode as fields. */
data class PlayerUiState(
    val item: PlaybackItem? = null,
    @JvmField val isLoading: Boolean = false,
    val isPlaying: Boolean = false,
    @JvmField val isCompleted: Boolean = false,
    @JvmField val isLiveMode: Boolean = false,
    val errorMessage: String? = null,
    val positionMs: Long = 0,
    val durationMs: Long = 0,
    val speed: PlaybackSpeed = PlaybackSpeed(1f, "1x"),
    val audioTracks: List<PlayerOption> = emptyList(),
    val textTracks: List<PlayerOption> = emptyList(),
    val controlsVisible: Boolean = true,
    val currentMedia: PlayingMedia? = null,
    val epgPrograms: List<EpgEntry>? = null,
    val currentProgram: EpgEntry? = null,
)

/** One entry of the speed or track menu: a speed (groupIndex -1) or the track trackIndex of group groupIndex. */
data class PlayerOption(
    val label: String,
    val selected: Boolean,
    val speed: PlaybackSpeed? = null,
    val trackType: Int = 0,
    val groupIndex: Int = -1,
    val trackIndex: Int = -1,
)
