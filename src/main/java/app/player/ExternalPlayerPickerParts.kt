/*
 * Wraps Compose layout calls in JVM static functions that take dp as plain floats and colours as
 * packed longs, so Java code can call them. PlayerPickerRows is the content lambda handed to
 * lazyColumn. It builds one clickable text row per item, fills the row that matches label with the
 * accent colour, and passes the clicked package name to the PickerCallback. The other members only
 * convert their arguments and forward to the material3 or foundation call of the same kind.
 */
package app.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

// What ExternalPlayerPickerLambda (the external player picker dialog) calls, Java-callable.

/** What the picker does with the chosen player's package name. */
interface PickerCallback : (String) -> Unit

object ExternalPlayerPickerParts {
    @JvmStatic
    fun padding(modifier: Modifier, all: Float): Modifier = modifier.padding(all.dp)

    @JvmStatic
    fun spacedBy(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)

    @JvmStatic
    fun heightIn(modifier: Modifier, min: Float, max: Float): Modifier = modifier.heightIn(min.dp, max.dp)

    @JvmStatic
    fun rounded(radius: Float): Shape = RoundedCornerShape(radius.dp)

    @JvmStatic
    @Composable
    fun lazyColumn(modifier: Modifier, verticalArrangement: Arrangement.Vertical, content: (LazyListScope) -> Unit) {
        LazyColumn(modifier, verticalArrangement = verticalArrangement, content = content)
    }

    @JvmStatic
    @Composable
    fun surface(modifier: Modifier, shape: Shape, color: Long, content: (Composer, Int) -> Any?) {
        // The Long is read as Color's packed bits, not as an ARGB int. The content lambda receives
        // the current composer and a changed value of 0.
        Surface(modifier, shape, Color(color.toULong())) { content(currentComposer, 0) }
    }
}

/**
 * The picker's rows (variant 17): one per installed player's package name; [label] is the chosen
 * one's, highlighted. A pick goes to [picker].
 */
class PlayerPickerRows(
    private val items: List<*>,
    private val variant: Int,
    private val label: String?,
    private val picker: PickerCallback,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Items are mapped through toString, so any element type shows as its string form. A row
        // is highlighted only when that string equals label exactly. A null label highlights none,
        // and duplicate strings are all highlighted.
        scope.items(items.map { it.toString() }) { packageName ->
            Text(
                packageName,
                color = ThemeColors.whiteText,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(if (packageName == label) ThemeColors.orangeAccent else Color.Transparent, RoundedCornerShape(8.dp))
                    .clickable { picker(packageName) }
                    .padding(12.dp),
            )
        }
    }
}
