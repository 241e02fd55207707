package app.player

/** A movie (VOD stream) of the catalogue. */
data class MovieItem(
    val streamId: Int,
    val name: String,
    val streamIcon: String,
    val categoryId: String,
    val rating: String,
    val containerExtension: String,
    val added: Long,
    val streamUrl: String,
) {
    /**
     * The stream id serves as the movie's id.
     */
    fun id(): Int = streamId
}
