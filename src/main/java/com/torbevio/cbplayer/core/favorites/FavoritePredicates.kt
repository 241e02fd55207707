package com.torbevio.cbplayer.core.favorites

/**
 * The filters the Java collectors apply to a favourites list: [favoriteFilter] keeps the movies,
 * [SERIES] the series.
 */
class FavoritePredicates private constructor(private val type: FavoriteType) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = (item as FavoriteItem).type == type

    companion object {
        @JvmField
        val favoriteFilter = FavoritePredicates(FavoriteType.MOVIE)

        @JvmField
        val SERIES = FavoritePredicates(FavoriteType.SERIES)
    }
}
