package app.player

import android.content.Context
import java.io.File

/** Names the file of one of the app's DataStores; [kind] is the store, as ServiceProvider numbers them. */
class ContextHolder(private val context: Context, private val kind: Int) : () -> File {
    override fun invoke(): File = File(context.applicationContext.filesDir, "datastore/" + STORE_FILES.getValue(kind))

    private companion object {
        val STORE_FILES = mapOf(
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
        )
    }
}
