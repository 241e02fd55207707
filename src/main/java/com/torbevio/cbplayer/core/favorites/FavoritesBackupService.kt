package com.torbevio.cbplayer.core.favorites

import kotlinx.coroutines.CoroutineScope
import app.player.ViewModelSuspendLambda
import app.player.ErrorResult
import app.player.NoRestoreResult
import app.player.RemoteApi
import app.player.RemoteApiHolder
import app.player.RestoreResult
import app.player.SuccessResult
import app.player.XtreamContentRepository
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The favourites backup on the backend (favorites/backup), kept under a device id: a user key's
 * favourites are sent, and read back into a user key.
 */
class FavoritesBackupService(
    private val favoritesRepository: FavoritesRepository,
    private val remoteApiHolder: RemoteApiHolder,
    private val contentRepository: XtreamContentRepository,
    @JvmField val gson: Gson,
) {
    /** Sends [userKey]'s favourites as [deviceId]'s backup, which the device keeps using from then on. */
    suspend fun backupFavorites(deviceId: String, userKey: String): BackupResult {
        // Reading also makes [userKey] the current user key.
        val items = favoritesRepository.getFavorites(userKey, false)
        return try {
            val body = remoteApiHolder.uploadFavorites(deviceId, gson.toJsonTree(items).asJsonArray)
            // Gson gives null for an empty body, hence the empty_response result.
            val response = gson.fromJson(body, BackupResponse::class.java)
                ?: return BackupResult(false, 0, "empty_response")
            if (response.success != true) return BackupResult(false, 0, response.error ?: "unknown_error")
            // When the backend leaves out count, the backup is taken to hold every item sent.
            val count = response.count ?: items.size
            // The device id is stored only after the backend confirmed the backup.
            remoteApiHolder.setDeviceId(deviceId)
            remoteApiHolder.recordBackup(count, System.currentTimeMillis())
            BackupResult(true, count, null)
        } catch (e: JsonSyntaxException) {
            BackupResult(false, 0, "json_parse_error")
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled caller is not reported as a failed backup.
            if (e is java.util.concurrent.CancellationException) throw e
            BackupResult(false, 0, e.message ?: "unknown_error")
        }
    }

    /**
     * The backup kept for [deviceId]: SuccessResult with its favourites, NoRestoreResult when
     * there is none, ErrorResult when the backend refuses or cannot be read. This is the body of
     * ViewModelSuspendLambda case 7, run on the IO dispatcher.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchBackup(deviceId: String): RestoreResult = withContext(
        Dispatchers.IO,
        ViewModelSuspendLambda<CoroutineScope>(deviceId, this, null, 7) as suspend CoroutineScope.() -> RestoreResult,
    )

    /**
     * Reads [deviceId]'s backup into [userKey]: the backed-up favourites first, then those the
     * user has that the backup lacks. Without a backup, or on an error, the favourites stay.
     */
    suspend fun restoreFavorites(deviceId: String, userKey: String): RestoreResult {
        val result = fetchBackup(deviceId)
        if (result is SuccessResult) {
            // Passing each item through StoredFavorite fills any field Gson left null with an
            // empty default.
            val restored = result.favorites.map { FavoritesRepository.toItem(FavoritesRepository.toStored(it)) }
            val current = favoritesRepository.getFavorites(userKey, false)
            // Example: backup [A, B] and local [B, C] give [A, B, C]. B keeps its locally stored
            // details through replaceFavorites.
            val kept = current.filterNot { old -> restored.any { it.streamId == old.streamId && it.type == old.type } }
            favoritesRepository.replaceFavorites(userKey, restored + kept)
            // On NoRestoreResult or ErrorResult, neither the favourites nor the device id change.
            remoteApiHolder.setDeviceId(deviceId)
        }
        return result
    }
}
