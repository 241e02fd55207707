package app.player

/** An episode of a series (an entry of get_series_info's `episodes`), with the URL it plays from. */
data class SeriesStream(
    val id: Int,
    val episodeNum: Int,
    val title: String,
    val season: Int,
    val containerExtension: String,
    val plot: String?,
    val durationSecs: Int,
    val image: String?,
    val streamUrl: String,
) {
    /**
     * The episode id becomes the content id, and the media type is always "series".
     */
    fun toPlaybackItem(): PlaybackItem = PlaybackItem(id, title, "series", streamUrl, image)
}
