@file:JvmName("LibBridges")

package app.player

import androidx.compose.ui.geometry.Offset

// Java-callable forms of library members hidden behind value classes.

/** The packed bits of a boxed Offset. */
fun packedOffset(offset: Any): Long = (offset as Offset).packedValue

/** The colour with its alpha replaced. */
fun colorWithAlpha(color: Long, alpha: Float): Long =
    androidx.compose.ui.graphics.Color(color.toULong()).copy(alpha = alpha).value.toLong()

/** Width of a packed Size (high 32 bits). */
fun sizeWidth(size: Long): Float = Float.fromBits((size ushr 32).toInt())

/** Height of a packed Size (low 32 bits). */
fun sizeHeight(size: Long): Float = Float.fromBits(size.toInt())

/** Draws a filled circle of the colour at the centre of the scope. */
fun drawCircle(scope: DrawingScope, color: Long, radius: Float) =
    scope.scope.drawCircle(androidx.compose.ui.graphics.Color(color.toULong()), radius)
