package app.player

/** A title's details as the details screens show them (from the provider's VOD info here). */
data class TmdbDetails(
    val id: Int,
    val title: String,
    val originalTitle: String,
    val overview: String?,
    val posterPath: String?,
    val backdropPath: String?,
    val releaseDate: String?,
    val voteAverage: Double,
    val mediaType: String,
    val movie: MovieItem? = null,
    val genres: List<String> = emptyList(),
    val runtimeMinutes: Int = 0,
    val director: String? = null,
    val cast: String? = null,
    val trailerKey: String? = null,
)
