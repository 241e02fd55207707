/*
 * Holds one season in its received snake_case fields and exposes them through camelCase read-only
 * properties.
 */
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
{
    val airDate: String? get() = air_date
    val episodeCount: Int get() = episode_count
    val seasonId: Int get() = id
    val seasonName: String get() = name
    val seasonOverview: String? get() = overview
    val seasonNumber: Int get() = season_number
    /**
     * Uses cover when it is present, otherwise cover_big; the value is null only if both are null.
     */
    val coverUrl: String? get() = cover ?: cover_big
}
