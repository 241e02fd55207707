package app.player

/** A category of the featured content, with its items once loaded (null until then). */
class ContentCategory(val category: MovieCategory, val kind: Kind) {
    enum class Kind { MOVIES, SERIES, LIVE }

    /**
     * Volatile so a list set on one thread is seen by readers on others.
     */
    @Volatile
    var items: List<Any>? = null

    fun cachedItems(): List<Any>? = items

    fun title(): String = category.name
}
