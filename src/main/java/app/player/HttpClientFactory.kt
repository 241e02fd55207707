/*
 * Builds a new OkHttpClient on each call with the given connect, read and write timeouts in
 * seconds. Only when useCache is set does the client also get an on-disk response cache.
 */
package app.player

import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient

/** Builds the OkHttp clients of the Xtream API with the given timeouts, in seconds. */
object HttpClientFactory {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, or 10 MiB.
     */
    private const val CACHE_SIZE_BYTES = 10L * 1024 * 1024

    fun createClient(
        useCache: Boolean,
        connectTimeoutSeconds: Long,
        readTimeoutSeconds: Long,
        writeTimeoutSeconds: Long,
        cacheDir: String
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)
        if (useCache) {
            // The cache goes in an "http" subdirectory of cacheDir.
            builder.cache(Cache(File(cacheDir, "http"), CACHE_SIZE_BYTES))
        }
        return builder.build()
    }
}
