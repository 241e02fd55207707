/*
 * Exercises FavoritesRepository and the backup and migration services built on it, using the
 * application component's repositories and a ProviderServer that answers both as the Xtream
 * provider and as the backend. Favourites are kept per user key and per type. Backup and restore
 * reach whichever backend the base URL property names at call time. Migration matches an old
 * account's favourites against the catalogue that a sync stored in the content repository. The
 * property is restored after each test, and the last test shows how a damaged store file surfaces.
 */
package com.torbevio.cbplayer.core.favorites

import android.content.Context
import androidx.datastore.core.CorruptionException
import app.player.ChannelRepository
import app.player.ErrorResult
import app.player.MovieItem
import app.player.NoRestoreResult
import app.player.RemoteApiHolder
import app.player.StorageFactory
import app.player.SuccessResult
import app.player.XtreamCatalogSyncManager
import app.player.XtreamContentRepository
import com.google.gson.Gson
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ProviderServer

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    /**
     * Saved so that tests which repoint the backend can restore it in stop.
     */
    private val baseUrlSetting: String = System.getProperty("cbplayer.base_url")
    private val server = ProviderServer.start(0)
    private val context: Context = RuntimeEnvironment.getApplication()

    private val component = (context as com.torbevio.cbplayer.CBPlayerApplication).component

    // The app's own graph, as ServiceProvider cases 48 to 50 and 56, 57 build them.
    private val favorites = component.favoritesRepository.get() as FavoritesRepository
    private val remote = component.remoteApiHolder.get() as RemoteApiHolder
    private val channels = component.channelRepository.get() as ChannelRepository
    private val content = component.contentRepository.get() as XtreamContentRepository
    /**
     * Built here around the component's own favourites, remote and content instances, so both
     * services act on the same stored state the assertions read.
     */
    private val backup = FavoritesBackupService(favorites, remote, content, Gson())
    private val migration = FavoritesMigrationService(favorites, remote, content, backup)

    private fun movie(id: Int, name: String) = MovieItem(id, name, "p$id.png", "10", "7", "mp4", 5L, "http://s/movie/$id.mp4")

    @After
    fun stop() {
        server.stop()
        System.setProperty("cbplayer.base_url", baseUrlSetting)
    }

    @Test
    fun favouritesArePerUserKeyAndType() = runBlocking {
        favorites.addFavorite(movie(1, "Um"), "ana@h", false)
        favorites.addFavorite(FavoriteItem(1, FavoriteType.SERIES, "Série Um"), "ana@h", false)
        favorites.addFavorite(movie(2, "Dois"), "ana@h", false)
        // ana@h holds movies 1 and 2 and series 1, so the ids are split by type even when a movie
        // and a series share an id.
        assertEquals(setOf(1, 2), favorites.observeFavoriteIds(FavoriteType.MOVIE).first())
        assertEquals(setOf(1), favorites.observeFavoriteIds(FavoriteType.SERIES).first())
        favorites.addFavorite(movie(3, "Três"), "bia@h", false)
        // The ids follow the user key last used.
        assertEquals(setOf(3), favorites.observeFavoriteIds(FavoriteType.MOVIE).first())
        // Asking explicitly for ana@h shows that bia@h's movie 3 does not leak into ana's list.
        assertFalse(favorites.isFavorite(3, FavoriteType.MOVIE, "ana@h", false))
        // Adding again moves the favourite first, once.
        favorites.addFavorite(movie(1, "Um"), "ana@h", false)
        // The series with id 1 keeps its own entry, because a favourite is identified by both id
        // and type.
        assertEquals(listOf(1 to FavoriteType.MOVIE, 2 to FavoriteType.MOVIE, 1 to FavoriteType.SERIES),
            favorites.getFavorites("ana@h", false).map { it.streamId to it.type })
        favorites.removeFavorite(1, FavoriteType.MOVIE, "ana@h", false)
        assertFalse(favorites.isFavorite(1, FavoriteType.MOVIE, "ana@h", false))
        assertTrue(favorites.isFavorite(1, FavoriteType.SERIES, "ana@h", false))
        // Movie details are cached per user key: ana@h gets movie 2 back and bia@h, who never
        // added it, gets null.
        assertEquals(movie(2, "Dois"), favorites.getCachedMovie("ana@h", 2))
        assertNull(favorites.getCachedMovie("bia@h", 2))
    }

    @Test
    fun macRekeyMovesTheKeysHoldingTheOldMac() = runBlocking {
        favorites.addFavorite(movie(1, "Um"), "mac:aa:bb", false)
        favorites.addFavorite(movie(2, "Dois"), "mac:CC:DD", false)
        // Returns the number of keys moved. Renaming AA:BB to the same MAC in lower case moves
        // nothing. Renaming AA:BB to CC:DD moves "mac:aa:bb", so the old MAC is matched regardless
        // of case.
        assertEquals(0, favorites.rekeyMac("AA:BB", "aa:bb"))
        assertEquals(1, favorites.rekeyMac("AA:BB", "CC:DD"))
        assertEquals(setOf("mac:CC:DD"), favorites.getUserKeys())
        // The moved favourite 1 is merged after favourite 2, which the target key already held.
        assertEquals(listOf(2, 1), favorites.getFavorites("mac:CC:DD", false).map { it.streamId })
    }

    @Test
    fun backupThenRestoreThroughTheBackend() = runBlocking {
        System.setProperty("cbplayer.base_url", server.baseUrl() + "backend/")
        // Before any backup exists, fetchBackup for the device returns NoRestoreResult.
        assertEquals(NoRestoreResult, backup.fetchBackup("dev-1"))
        favorites.addFavorite(movie(1, "Um"), "ana@h", false)
        favorites.addFavorite(FavoriteItem(7, FavoriteType.LIVE, "Canal"), "ana@h", false)
        // Success, both favourites counted, and no error.
        assertEquals(BackupResult(true, 2, null), backup.backupFavorites("dev-1", "ana@h"))
        // The backup call leaves its device id on the RemoteApiHolder.
        assertEquals("dev-1", remote.deviceId())
        // Cloud favourites replace the backup on each change.
        favorites.removeFavorite(1, FavoriteType.MOVIE, "ana@h", true)
        favorites.addFavorite(movie(5, "Cinco"), "bia@h", false)
        // Restoring into bia@h places the backed-up channel 7 ahead of bia's own movie 5, as the
        // next assertion shows.
        val restored = backup.restoreFavorites("dev-1", "bia@h") as SuccessResult
        assertEquals(listOf(7), restored.favorites.map { it.streamId })
        assertEquals(listOf(7 to FavoriteType.LIVE, 5 to FavoriteType.MOVIE),
            favorites.getFavorites("bia@h", false).map { it.streamId to it.type })
        // Binding port 0 and closing the socket leaves a local port with nothing listening, so
        // every backend call fails to connect.
        val closed = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/backend/" }
        System.setProperty("cbplayer.base_url", closed)
        // With the backend unreachable, restore returns ErrorResult and backup reports failure,
        // while bia's two local favourites stay untouched.
        assertTrue(backup.restoreFavorites("dev-1", "bia@h") is ErrorResult)
        assertFalse(backup.backupFavorites("dev-1", "bia@h").success)
        assertEquals(2, favorites.getFavorites("bia@h", false).size)
    }

    @Test
    fun migrationMatchesFavouritesToTheNewServersCatalogue() = runBlocking {
        // Logs in and syncs so that the catalogue the migration matches titles against is in
        // place.
        content.login("demo", "demo123", server.baseUrl())
        assertTrue((component.xtreamCatalogSyncManager.get() as XtreamCatalogSyncManager).sync())
        val old = "demo@old.example"
        favorites.addFavorite(movie(1001, "O Último Voo"), old, false)
        // True while the old key holds one favourite, and false once four more are added below.
        assertTrue(migration.canAutoMigrateDnsChange("new.example"))
        favorites.addFavorite(movie(77, "O ultimo voo [4K] (2023)"), old, false)
        favorites.addFavorite(FavoriteItem(5, FavoriteType.LIVE, "ESPORTE TOTAL FHD"), old, false)
        favorites.addFavorite(FavoriteItem(6, FavoriteType.SERIES, "Fronteira Sul - Dublado"), old, false)
        favorites.addFavorite(FavoriteItem(8, FavoriteType.MOVIE, "Nada Parecido"), old, false)
        assertFalse(migration.canAutoMigrateDnsChange("new.example"))
        // Finds the old key for user demo when the server host changes to new.example.
        assertEquals(old, favorites.findDnsChangeAccount("demo", "new.example", null))
        // Four of the five favourites match and yield three distinct catalogue ids, so the two
        // spellings of the same film end up on movie 1001; only "Nada Parecido" finds no match.
        val result = migration.migrateFavorites(old, "demo@new.example")
        assertEquals(setOf(1001, 201, 2001), result.migrated.map { it.streamId }.toSet())
        assertEquals(listOf("Nada Parecido"), result.unmatched.map { it.title })
        // The ids now follow the new key, which holds only movie 1001 among movies.
        assertEquals(setOf(1001), favorites.observeFavoriteIds(FavoriteType.MOVIE).first())
    }

    @Test
    fun aDamagedStoreIsACorruption() = runBlocking {
        // StorageFactory gives the store's file, and these bytes do not parse as a FavoritesState,
        // so the next read throws instead of returning an empty list.
        val file = StorageFactory(context, 6)() as File
        file.parentFile.mkdirs()
        file.writeBytes(byteArrayOf(0x0a, 0x7f, 0x01))
        try {
            favorites.getFavorites("ana@h", false)
            fail("read a damaged store")
        } catch (e: CorruptionException) {
            assertEquals("Cannot read FavoritesState proto.", e.message)
        }
    }
}
