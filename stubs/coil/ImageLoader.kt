// Stand-in for coil's ImageLoader (coil is an Android .aar, not served here): fetches an image over
// OkHttp, keeps it in its memory and disk caches as configured, and decodes it with Skia (or with the
// registered SVG decoder).
package coil

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import coil.decode.SvgDecoder
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

interface ImageLoader {
    /** Loads the request's image; throws on a failed download or an undecodable body. */
    fun load(request: ImageRequest): ImageBitmap

    class Builder(private val context: Context) {
        private var client: OkHttpClient? = null
        private var components: ComponentRegistry? = null
        private var memoryCache: (() -> MemoryCache?)? = null
        private var diskCache: (() -> DiskCache?)? = null
        private var diskCachePolicy = CachePolicy.ENABLED
        private var respectCacheHeaders = true
        private var crossfadeMillis = 0

        fun okHttpClient(client: OkHttpClient): Builder = apply { this.client = client }

        fun components(components: ComponentRegistry): Builder = apply { this.components = components }

        fun memoryCache(initializer: () -> MemoryCache?): Builder = apply { memoryCache = initializer }

        fun diskCache(initializer: () -> DiskCache?): Builder = apply { diskCache = initializer }

        fun diskCachePolicy(policy: CachePolicy): Builder = apply { diskCachePolicy = policy }

        fun respectCacheHeaders(enable: Boolean): Builder = apply { respectCacheHeaders = enable }

        /**
         * The duration is stored, but build never passes it on, so this stub shows no crossfade,
         * unlike coil, which fades each loaded image in over that time.
         */
        fun crossfade(durationMillis: Int): Builder = apply { crossfadeMillis = durationMillis }

        /**
         * Only SvgDecoder factories are kept from the registry. Without a memoryCache or diskCache
         * call this stub has no cache at all, unlike coil, which keeps every registered component
         * and builds a default memory and disk cache.
         */
        fun build(): ImageLoader = RealImageLoader(
            client ?: OkHttpClient(),
            components?.decoderFactories.orEmpty().filterIsInstance<SvgDecoder.Factory>(),
            lazy { memoryCache?.invoke() },
            lazy { diskCache?.invoke() },
            diskCachePolicy,
            respectCacheHeaders,
        )
    }
}

private class RealImageLoader(
    private val client: OkHttpClient,
    private val decoders: List<SvgDecoder.Factory>,
    private val memoryCache: Lazy<MemoryCache?>,
    private val diskCache: Lazy<DiskCache?>,
    private val diskCachePolicy: CachePolicy,
    private val respectCacheHeaders: Boolean,
) : ImageLoader {
    override fun load(request: ImageRequest): ImageBitmap {
        val url = request.data?.toString() ?: throw IOException("No image data")
        memoryCache.value?.get(url)?.let { return it }
        val disk = diskCache.value
        val bytes = (if (diskCachePolicy.readEnabled) disk?.get(url) else null) ?: download(url).also {
            if (diskCachePolicy.writeEnabled) disk?.set(url, it)
        }
        val image = decoders.firstNotNullOfOrNull { it.decode(bytes) }
            ?: org.jetbrains.skia.Image.makeFromEncoded(bytes).toComposeImageBitmap()
        memoryCache.value?.set(url, image)
        return image
    }

    private fun download(url: String): ByteArray {
        val builder = Request.Builder().url(url)
        if (!respectCacheHeaders) builder.cacheControl(CacheControl.FORCE_NETWORK)
        return client.newCall(builder.build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            response.body?.bytes() ?: throw IOException("Empty body for $url")
        }
    }
}
