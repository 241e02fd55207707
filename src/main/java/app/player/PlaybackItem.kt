package app.player

/** What the player is asked to play: a movie (type "movie") or an episode of a series. */
data class PlaybackItem(
    val id: Int,
    val title: String,
    val type: String,
    val streamUrl: String,
    val posterUrl: String? = null,
)
