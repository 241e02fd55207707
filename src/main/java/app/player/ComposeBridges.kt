/*
 * Gives Java plain static names, all on one ComposeBridges class, for Compose calls that take
 * inline value classes such as Velocity, Offset and Constraints. Each function only forwards its
 * arguments to the Compose API it is named after. Kotlin normally mangles the Java name of a
 * function with value-class parameters, and the @JvmName on each one fixes that name instead.
 */
@file:JvmName("ComposeBridges")

package app.player

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Velocity

// Java-callable names for Compose APIs whose compiled names carry a '-' (inline value-class
// parameters); Java passes the value classes as their packed Int/Long.

@JvmName("basicText")
@Composable
fun basicText(
    text: String,
    modifier: Modifier,
    style: TextStyle,
    onTextLayout: ((TextLayoutResult) -> Unit)?,
    overflow: TextOverflow,
    softWrap: Boolean,
    maxLines: Int,
    minLines: Int,
) = BasicText(text, modifier, style, onTextLayout, overflow, softWrap, maxLines, minLines)

/**
 * Because this is a suspend function, Java must pass a Continuation as an extra last argument.
 */
@JvmName("onPostFling")
suspend fun onPostFling(connection: NestedScrollConnection, consumed: Velocity, available: Velocity): Velocity =
    connection.onPostFling(consumed, available)

/**
 * Moves the whole rect by the offset: Rect(0, 0, 10, 10) moved by Offset(5, 2) gives Rect(5, 2,
 * 15, 12).
 */
@JvmName("translate")
fun translate(rect: Rect, offset: Offset): Rect = rect.translate(offset)

@JvmName("minWidth")
fun minWidth(constraints: Constraints): Int = constraints.minWidth

/**
 * Gives Constraints.Infinity when the width is unbounded, as TextScrollModifier makes it for a
 * horizontal field.
 */
@JvmName("maxWidth")
fun maxWidth(constraints: Constraints): Int = constraints.maxWidth

@JvmName("minHeight")
fun minHeight(constraints: Constraints): Int = constraints.minHeight

@JvmName("maxHeight")
fun maxHeight(constraints: Constraints): Int = constraints.maxHeight

/**
 * Lays the text out at once within the constraints' width. Only maxLines is passed by name, so
 * ellipsis and Paragraph's other options keep their defaults.
 */
@JvmName("paragraph")
fun paragraph(
    text: String,
    style: TextStyle,
    constraints: Constraints,
    density: Density,
    fontFamilyResolver: FontFamily.Resolver,
    maxLines: Int,
): Paragraph = Paragraph(text, style, constraints, density, fontFamilyResolver, maxLines = maxLines)
