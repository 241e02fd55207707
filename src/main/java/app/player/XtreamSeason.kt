package app.player

data class XtreamSeason(
    private val air_date: String?,
    private val episode_count: Int,
    private val id: Int,
    private val name: String,
    private val overview: String?,
    private val season_number: Int,
    private val cover: String?,
    private val cover_big: String?
)
