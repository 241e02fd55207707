package app.player

import android.content.Context
import coil.disk.DiskCache
import coil.memory.MemoryCache
import java.io.File

/**
 * Builds what the component's stores and image loaders keep their data in, by [kind]: 0 and 1 the
 * image loaders' memory caches, 2 the image disk cache, the others the file of a DataStore.
 */
class StorageFactory(private val context: Context, private val kind: Int) : () -> Any {
    /**
     * Kinds 3 and above 19 have no file: getValue throws NoSuchElementException.
     */
    override fun invoke(): Any = when (kind) {
        // Kinds 0 and 1 each build their own cache, each sized to a quarter of the app's memory.
        0, 1 -> MemoryCache.Builder(context).maxSizePercent(0.25).build()
        2 -> DiskCache.Builder().directory(File(context.cacheDir, IMAGE_CACHE_DIR)).build()
        else -> File(context.applicationContext.filesDir, "datastore/" + STORE_FILES.getValue(kind))
    }

    companion object {
        /** The image disk cache's folder under the cache directory. */
        const val IMAGE_CACHE_DIR = "image_cache"

        /**
         * Files live in filesDir/datastore. Changing a kind's name makes its store start empty
         * instead of reading the old file.
         */
        private val STORE_FILES = mapOf(
            4 to "mac_verifier.pb",
            5 to "local_cache.pb",
            6 to "favorites.pb",
            7 to "remote_api.pb",
            8 to "key_value_cache.pb",
            9 to "network_client.pb",
            10 to "server_api.pb",
            11 to "downloads.pb",
            12 to "subscriber.pb",
            13 to "catalog.pb",
            14 to "channels.pb",
            15 to "series_catalog.pb",
            16 to "xtream_vod_catalog.pb",
            17 to "accounts.pb",
            18 to "live_favorites.pb",
            19 to "playback_history.pb",
        )
    }
}
