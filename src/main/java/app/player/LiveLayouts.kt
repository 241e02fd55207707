@file:JvmName("LiveLayouts")

package app.player

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torbevio.cbplayer.feature.livetv.LiveTVViewModel
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel

// The category row that ItemsLazyContent lays out, and the live slot layouts that LiveContentSlots
// restarts; Java calls them with the composer, its changed flags and (where a parameter has a
// default) the default flags.

/** What a click on a category row does (ActionLambda kind 22). */
fun interface CategoryActions {
    /**
     * A fun interface, so Java and Kotlin lambdas can stand for it.
     */
    fun onCategoryClick(category: MovieCategory)
}

/** The colours of a category row: the selected row's background and the text. */
class CategoryRowStyle(val selectedBackground: Color, val content: Color)

/** A category row: the name, a lock on a marked (protected) category; [enabled] false ignores clicks. */
@Composable
fun categoryItem(
    category: MovieCategory,
    selected: Boolean,
    marked: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    style: CategoryRowStyle,
    compact: Boolean,
    modifier: Modifier,
) {
    /**
     * Order matters. clip comes before background, so the highlight is rounded. clickable comes
     * after both, so the ripple stays inside the corners. padding comes last, so the padding is
     * part of the click area.
     */
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) style.selectedBackground else Color.Transparent)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = if (compact) 6.dp else 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = category.name,
            color = style.content,
            fontSize = if (compact) 14.sp else 16.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        // The lock shows whether or not the row is enabled.
        if (marked) {
            Icon(Icons.Filled.Lock, contentDescription = null, tint = style.content, modifier = Modifier.size(16.dp))
        }
    }
}

/** A composable slot of the live layouts. */
fun interface SlotContent {
    @Composable
    fun Content()
}

/**
 * Separate types for each slot, so the parameters cannot be swapped. All of them draw through
 * Content().
 */
fun interface HeaderSlot : SlotContent
fun interface HeaderSlotB : SlotContent
fun interface HeaderSlotContent : SlotContent
fun interface TitleSlotContent : SlotContent
fun interface BodySlotContent : SlotContent
fun interface BodySlotSource : SlotContent

/** The vertical alignment of a live body row. */
fun interface VerticalAlignment : Alignment.Vertical

/** The scroll position of a live slot column. */
class SlotState(val scroll: ScrollState)

/** A live panel's colours: background and content. */
class ColorSet(val background: Color, val content: Color)

/** A scrolling column: title, header, and while [expanded] the body and [content]. */
@Composable
fun renderLiveSlots(
    title: SlotContent,
    modifier: Modifier = Modifier,
    expanded: Boolean,
    header: HeaderSlotContent,
    body: BodySlotContent,
    padding: PaddingValues,
    state: SlotState = SlotState(rememberScrollState()),
    content: @Composable ColumnScope.() -> Unit,
) {
    /**
     * padding comes before verticalScroll, so the padding stays fixed while the column scrolls
     * inside it.
     */
    Column(modifier.padding(padding).verticalScroll(state.scroll)) {
        title.Content()
        header.Content()
        // While collapsed, the body and content leave the composition, and state they remembered
        // is discarded.
        if (expanded) {
            body.Content()
            content()
        }
    }
}

/** A panel header row (icon, title, action) that toggles [expanded] when clicked. */
@Composable
fun renderHeader(
    modifier: Modifier = Modifier,
    title: HeaderSlot,
    padding: PaddingValues,
    action: TitleSlotContent,
    icon: BodySlotSource,
    colors: ColorSet,
    expanded: Boolean,
    onToggle: (Boolean) -> Unit,
) {
    Row(
        modifier.background(colors.background).clickable { onToggle(!expanded) }.padding(padding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The slots' Icon and Text take colors.content as their default colour.
        CompositionLocalProvider(LocalContentColor provides colors.content) {
            icon.Content()
            Box(Modifier.weight(1f)) { title.Content() }
            action.Content()
        }
    }
}

/** A panel body row (title and content), shown while [expanded]; a click folds it. */
@Composable
fun renderBody(
    modifier: Modifier = Modifier,
    title: HeaderSlot,
    padding: PaddingValues,
    content: HeaderSlotB,
    alignment: VerticalAlignment,
    colors: ColorSet,
    expanded: Boolean,
    onToggle: (Boolean) -> Unit,
) {
    // Returns before emitting anything, so a collapsed body takes no space.
    if (!expanded) return
    Row(
        modifier.background(colors.background).clickable { onToggle(false) }.padding(padding),
        verticalAlignment = alignment,
    ) {
        CompositionLocalProvider(LocalContentColor provides colors.content) {
            title.Content()
            content.Content()
        }
    }
}

/**
 * The live layout: [header] on top, [title] (the side list, hidden while [expanded]) beside [body].
 * The view models are the ones the slots belong to; the layout itself reads neither.
 */
@Composable
fun renderSlots(
    header: SlotContent,
    title: SlotContent,
    body: SlotContent,
    @Suppress("UNUSED_PARAMETER") playerModel: LivePlayerViewModel?,
    expanded: Boolean,
    onToggle: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    @Suppress("UNUSED_PARAMETER") liveTvModel: LiveTVViewModel?,
) {
    Column(modifier) {
        Row(Modifier.clickable { onToggle(!expanded) }) { header.Content() }
        Row(Modifier.weight(1f)) {
            // While expanded, the side list is left out and the body takes the full width.
            if (!expanded) title.Content()
            Box(Modifier.weight(1f)) { body.Content() }
        }
    }
}
