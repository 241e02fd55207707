package app.player

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

// Java-callable views of a DrawScope and its DrawContext, whose sizes are value classes.

/** Packs a Size as two float bit patterns: width high, height low. */
internal fun packSize(size: Size): Long =
    (size.width.toRawBits().toLong() shl 32) or (size.height.toRawBits().toLong() and 0xFFFFFFFFL)

/**
 * Reverses packSize: the width comes from the high word and the height from the low word, with the
 * bits unchanged.
 */
internal fun unpackSize(packed: Long): Size =
    Size(Float.fromBits((packed ushr 32).toInt()), Float.fromBits(packed.toInt()))

/** A DrawScope seen from Java: its size packed, dp to px, and its drawing context. */
class DrawingScope(@JvmField val scope: DrawScope) {
    /** The drawing parameters: the context the scope draws through. */
    class Params(@JvmField val drawContext: CanvasState)

    // Built once, wrapping the drawContext the scope had at construction.
    @JvmField
    val drawParams = Params(CanvasState(scope.drawContext))

    fun getSize(): Long = packSize(scope.size)

    // Converts with the scope's own density.
    fun toPx(dp: Float): Float = with(scope) { dp.dp.toPx() }
}

/** A DrawContext seen from Java: its size packed, its canvas, and its transform. */
class CanvasState(@JvmField val context: DrawContext) {
    @JvmField
    val transform = CanvasTransform(this)

    fun getSize(): Long = packSize(context.size)

    /**
     * Unpacked with the same layout that packSize writes.
     */
    fun setSize(size: Long) {
        context.size = unpackSize(size)
    }

    /**
     * A new wrapper on each call, over the context's current canvas.
     */
    fun getCanvas(): CanvasOps = CanvasOps(context.canvas)
}

/** The transform of a drawing context, kept with the context it changes. */
class CanvasTransform(@JvmField val context: CanvasState)

/** A Canvas seen from Java: save, restore, and a clip whose operation is 0 difference, 1 intersect. */
class CanvasOps(@JvmField val canvas: Canvas) {
    fun save() = canvas.save()

    fun restore() = canvas.restore()

    /**
     * Only 0 means difference; every other value intersects.
     */
    fun clipRect(left: Float, top: Float, right: Float, bottom: Float, clipOp: Int) =
        canvas.clipRect(left, top, right, bottom, if (clipOp == 0) ClipOp.Difference else ClipOp.Intersect)
}

/** Ripple sizes. */
object RippleMetrics {
    /** With no radius given, a ripple reaches the corners of its area from the centre. */
    @JvmStatic
    fun defaultRadius(scope: DrawingScope, bounded: Boolean, size: Long): Float {
        val s = unpackSize(size)
        // Half the diagonal: a 300 by 400 area gives a radius of 250.
        return kotlin.math.hypot(s.width, s.height) / 2f
    }
}
