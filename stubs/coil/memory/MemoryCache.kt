// Stand-in for coil's MemoryCache (coil is an Android .aar, not served here): decoded images by key,
// the least recently used dropped past the size limit.
package coil.memory

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap

class MemoryCache private constructor(private val maxBytes: Long) {
    private val images = LinkedHashMap<String, ImageBitmap>(16, 0.75f, true)

    @Synchronized
    operator fun get(key: String): ImageBitmap? = images[key]

    @Synchronized
    operator fun set(key: String, image: ImageBitmap) {
        images[key] = image
        while (images.size > 1 && images.values.sumOf { it.width.toLong() * it.height * 4 } > maxBytes) {
            images.remove(images.keys.first())
        }
    }

    class Builder(private val context: Context) {
        private var percent = 0.25

        fun maxSizePercent(percent: Double): Builder = apply { this.percent = percent }

        fun build(): MemoryCache = MemoryCache((Runtime.getRuntime().maxMemory() * percent).toLong())
    }
}
