package app.player

/** A category of the catalogue (live, VOD or series) as the screens list it. */
data class MovieCategory(val id: String, val name: String, val count: Int = 0) {
    /**
     * The same values as id and name under other names.
     */
    val categoryId: String get() = id
    val categoryName: String get() = name
}
