package app.player

import kotlinx.coroutines.flow.first

/**
 * The content the post-login loading prepares for the dashboard: the catalogue's categories (movies
 * first, then series, then live) and the items of the ones loaded so far.
 */
class FeaturedContentRepository(private val content: XtreamContentRepository) {
    @Volatile
    private var primary: List<ContentCategory>? = null

    @Volatile
    private var secondary: List<ContentCategory>? = null

    @Volatile
    private var tertiary: List<ContentCategory>? = null

    fun primaryCategories(): List<ContentCategory>? = primary

    fun secondaryCategories(): List<ContentCategory>? = secondary

    fun tertiaryCategories(): List<ContentCategory>? = tertiary

    /** The items of the first category that has any, once loaded. */
    fun featuredItems(): List<Any> =
        listOfNotNull(primary, secondary, tertiary).flatten().firstNotNullOfOrNull { it.cachedItems()?.ifEmpty { null } } ?: emptyList()

    /** Reads the categories again from the stored catalogue; items loaded before are dropped. */
    suspend fun refresh() {
        val catalog = XtreamContentRepository.catalogSource(content)
        primary = catalog.vodCategories.first().map { ContentCategory(it, ContentCategory.Kind.MOVIES) }
        secondary = catalog.seriesCategories.first().map { ContentCategory(it, ContentCategory.Kind.SERIES) }
        tertiary = catalog.liveCategories.first().map { ContentCategory(it, ContentCategory.Kind.LIVE) }
    }

    suspend fun loadItems(category: ContentCategory) {
        val id = category.category.id
        category.items = when (category.kind) {
            ContentCategory.Kind.MOVIES -> content.getMovies(id).first()
            // Series and live items are fetched for the whole catalogue and then filtered by
            // category id. Movies are fetched by id directly.
            ContentCategory.Kind.SERIES -> content.seriesCatalog().first().filter { it.categoryId == id }
            ContentCategory.Kind.LIVE -> content.liveStreams().first().filter { it.categoryId == id }
        }
    }

    /** Reads the categories when none are known yet. */
    suspend fun prepareFeaturedContent() {
        // Only primary is checked. An empty list counts as known, so it is not read again.
        if (primary == null) refresh()
    }

    /** Loads the first category's items; true when the catalogue had featured items to show. */
    suspend fun loadFeaturedContent(): Boolean {
        // Only the first category of all (a movie one when any exist) has its items loaded.
        // Without any categories the result is false. If that category loads empty, featuredItems
        // may still find another category loaded earlier.
        val first = listOfNotNull(primary, secondary, tertiary).flatten().firstOrNull() ?: return false
        if (first.cachedItems() == null) loadItems(first)
        return featuredItems().isNotEmpty()
    }

    suspend fun refreshFeaturedContent(): Boolean {
        refresh()
        return loadFeaturedContent()
    }
}
