package app.player

import com.torbevio.cbplayer.core.favorites.FavoriteItem

/** What reading the favourites backup gave (FavoritesBackupService.fetchBackup, ViewModelSuspendLambda case 7). */
sealed interface RestoreResult

/** The backend keeps a backup: its favourites. */
data class SuccessResult(val favorites: List<FavoriteItem>) : RestoreResult

/** The backend refused or could not be read: its error, else the failure's message. */
data class ErrorResult(val error: String) : RestoreResult

/** The backend keeps no backup for the device. */
object NoRestoreResult : RestoreResult
