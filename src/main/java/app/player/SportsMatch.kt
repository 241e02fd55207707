package app.player

/**
 * A sports event of the catalogue: a match of [championship] found in the EPG of the sports
 * channels named in [channels], on the air from [start] to [end] (epoch seconds); [date] is the
 * start's day (yyyy-MM-dd, local time) and [id] the provider's EPG id of the first listing.
 */
data class SportsMatch(
    @get:JvmName("id") val id: String?,
    val title: String,
    val championship: String,
    val start: Long,
    val end: Long,
    val date: String,
    val channels: List<String>,
) {
    /** On the air at [epochSeconds]: from its start, until (not at) its end. */
    fun isAvailableAt(epochSeconds: Long): Boolean = epochSeconds in start until end

    /** One key for the same match on every channel: its teams and start; none without a title. */
    fun cacheKey(): String? = if (title.isBlank()) null else LiveChannel.normalize(title) + "@" + start
}
