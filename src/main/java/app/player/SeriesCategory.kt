package app.player

/** A category of the series screen: one of the provider's, or a made-up one (ids starting with "__"). */
data class SeriesCategory(val id: String, val name: String)
