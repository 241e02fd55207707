// Stand-in for coil-svg's SvgDecoder (coil is an Android .aar, not served here): renders an SVG
// answer to a bitmap with Skia's SVG module.
package coil.decode

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.Data
import org.jetbrains.skia.svg.SVGDOM

class SvgDecoder private constructor() {
    class Factory {
        /** Decodes [bytes] when they hold an SVG document; null otherwise. */
        fun decode(bytes: ByteArray): ImageBitmap? {
            val head = String(bytes, 0, minOf(bytes.size, 256), Charsets.UTF_8)
            if (!head.contains("<svg") && !head.startsWith("<?xml")) return null
            val dom = SVGDOM(Data.makeFromBytes(bytes))
            val width = dom.root?.width?.value?.toInt()?.takeIf { it > 0 } ?: 512
            val height = dom.root?.height?.value?.toInt()?.takeIf { it > 0 } ?: 512
            dom.setContainerSize(width.toFloat(), height.toFloat())
            val bitmap = Bitmap().apply { allocN32Pixels(width, height) }
            dom.render(Canvas(bitmap))
            return org.jetbrains.skia.Image.makeFromBitmap(bitmap).toComposeImageBitmap()
        }
    }
}
