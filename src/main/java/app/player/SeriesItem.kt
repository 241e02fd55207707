package app.player

/** A series of the catalogue as the series screen lists it. */
data class SeriesItem(
    @get:JvmName("seriesId") val seriesId: Int,
    val name: String,
    val cover: String?,
    val categoryId: String,
    val plot: String = "",
    val genre: String = "",
    val rating: String = "",
    val releaseDate: String = "",
    val lastModified: Long = 0L,
)
