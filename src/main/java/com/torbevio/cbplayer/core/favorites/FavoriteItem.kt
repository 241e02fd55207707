package com.torbevio.cbplayer.core.favorites

/** What a favourite is: a movie, a series or a live channel. */
enum class FavoriteType { MOVIE, SERIES, LIVE }

/**
 * One favourite of a user key, as the screens, the backup (JSON through Gson) and the migration
 * read it; [streamId] is the series id for a series.
 */
data class FavoriteItem(
    val streamId: Int,
    val type: FavoriteType,
    val title: String,
    val poster: String = "",
    val categoryId: String = "",
    val position: Int = 0,
    val addedAt: Long = 0L,
)

/** The backend's answer to a favourites backup read (GET favorites/backup). */
data class RestoreResponse(
    val success: Boolean?,
    val error: String?,
    val has_backup: Boolean?,
    val favorites: List<FavoriteItem>?,
    val updated_at: Long?,
)

/** The backend's answer to a favourites backup (POST favorites/backup). */
data class BackupResponse(val success: Boolean?, val error: String?, val count: Int?)

/** What a backup did: the number of favourites the backend now keeps, or the error it gave. */
data class BackupResult(val success: Boolean, val count: Int, val error: String?)

/** What a migration did: the favourites kept under the new key and those with no match there. */
data class MigrationResult(val migrated: List<FavoriteItem>, val unmatched: List<FavoriteItem>)
