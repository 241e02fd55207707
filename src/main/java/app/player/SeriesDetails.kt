package app.player

/** A series' seasons and their episodes (get_series_info), by season number. */
data class SeriesDetails(
    val series: SeriesItem?,
    val seasons: List<XtreamSeason>,
    val episodes: Map<Int, List<SeriesStream>>,
) {
    /** All episodes in season then episode order. */
    val allEpisodes: List<SeriesStream>
        get() = episodes.toSortedMap().values.flatMap { list -> list.sortedBy { it.episodeNum } }
}
