// Stand-in for coil's ImageLoader (coil is an Android .aar, not served here): fetches an image over
// OkHttp and decodes it with Skia; it keeps decoded images in memory by URL.
package coil

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import coil.request.ImageRequest
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

interface ImageLoader {
    /** Loads the request's image; throws on a failed download or an undecodable body. */
    fun load(request: ImageRequest): ImageBitmap

    class Builder(private val context: Context) {
        private var client: OkHttpClient? = null

        fun okHttpClient(client: OkHttpClient): Builder = apply { this.client = client }

        fun build(): ImageLoader = RealImageLoader(client ?: OkHttpClient())
    }
}

private class RealImageLoader(private val client: OkHttpClient) : ImageLoader {
    private val memoryCache = ConcurrentHashMap<String, ImageBitmap>()

    override fun load(request: ImageRequest): ImageBitmap {
        val url = request.data?.toString() ?: throw IOException("No image data")
        memoryCache[url]?.let { return it }
        val bytes = client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            response.body?.bytes() ?: throw IOException("Empty body for $url")
        }
        val image = org.jetbrains.skia.Image.makeFromEncoded(bytes).toComposeImageBitmap()
        memoryCache[url] = image
        return image
    }
}
