package app.player

/** One programme of a channel's short EPG; [start] and [end] are epoch seconds, [nowPlaying] 1 when it is on air. */
data class EpgEntry(
    val id: String,
    val title: String,
    val description: String,
    val start: Long,
    val end: Long,
    val nowPlaying: Int,
)
