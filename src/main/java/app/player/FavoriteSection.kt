package app.player

/** The sections a favourites list is shown in, in FavoriteTypeSwitchMap's order. */
enum class FavoriteSection { MOVIES, SERIES, LIVE }
