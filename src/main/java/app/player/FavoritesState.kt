package app.player

/** The live favourites screen's state (LiveFavoritesViewModel); the proto of the same name is core.cache.FavoritesState. */
data class FavoritesState(
    val selectedChannel: LiveChannel?,
    val favoriteIds: Set<Int>,
    val channels: List<LiveChannel>,
    val streamUrl: String?,
    val items: List<LiveChannel>,
    val isLoading: Boolean,
    val kidsEnabled: Boolean,
    val errorMessage: String? = null,
)
