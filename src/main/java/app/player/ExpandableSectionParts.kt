package app.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// What ExpandableSectionContent (the settings screen's expandable section) calls, Java-callable:
// the node updates of its hand-built Column and Row, its header, chevron and animated body.

object ComposableInvoker {
    /** Updater.set: applies [value] to the node through [block] when inserting or when it changed. */
    @JvmStatic
    fun <T> set(composer: Composer, value: T, block: Function2<Any?, T, Unit>) {
        // On insertion the value is always applied. After that it is applied only when it differs
        // from the remembered value, so an equal value skips the node write.
        if (composer.inserting || composer.rememberedValue() != value) {
            composer.updateRememberedValue(value)
            composer.apply(value, block)
        }
    }

    /** Writes the composite key hash into the node (the caller checked that it changed). */
    @JvmStatic
    fun applyKeyHash(hash: Int, composer: Composer, value: Int, block: Function2<Any?, Int, Unit>) {
        // Applies unconditionally, because the caller has already made the comparison.
        composer.updateRememberedValue(hash)
        composer.apply(value, block)
    }

    /** Materializes the node's modifier, then opens the content group [groupKey]. */
    @JvmStatic
    fun materialize(
        composer: Composer,
        materializer: Function3<Any?, Composer, Int, Unit>,
        composerAgain: Composer,
        changed: Int,
        groupKey: Int,
    ) {
        // The modifier is applied before the content group opens, and the caller must end group
        // groupKey.
        materializer.invoke(SkippableUpdater<Any?>(composer), composerAgain, changed)
        composer.startReplaceableGroup(groupKey)
    }

    /** Sets a new node's measure policy and composition locals; gives back the composer. */
    @JvmStatic
    fun initNode(
        composer: Composer,
        policy: Any,
        policyBlock: Function2<Any?, Any, Unit>,
        localMap: Any,
        localMapBlock: Function2<Any?, Any, Unit>,
    ): Composer {
        set(composer, policy, policyBlock)
        set(composer, localMap, localMapBlock)
        // Returned so the caller can chain further node updates.
        return composer
    }

    /** The materializer's first argument: the node updater of [composer]. */
    @JvmStatic
    fun skippableUpdater(composer: Composer): Any = SkippableUpdater<Any?>(composer)
}

object ComposeInline {
    /** The header row's semantics, merged: [properties] is the remembered ClickAction. */
    @JvmStatic
    fun applyRemembered(composer: Composer, modifier: Modifier, properties: Function1<SemanticsPropertyReceiver, Unit>, merge: Boolean, unused: Any?): Modifier =
        modifier.semantics(mergeDescendants = merge) { properties(this) }

    /** A string resource read inside its own group [key]. */
    @OptIn(InternalComposeApi::class)
    @JvmStatic
    fun stringInGroup(composer: Composer, key: Int, id: Int, composerAgain: Composer): String {
        // Start and end must pair, or the composer's groups fall out of step.
        composer.startReplaceableGroup(key)
        val text = StringResources.stringResource(composerAgain, id)
        composer.endReplaceableGroup()
        return text
    }
}

/** ClickAction kind 11: the section header's semantic click toggles the section's expanded state. */
class ClickAction(private val kind: Int, private val state: MutableState<Boolean>) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // Returning true reports the click as handled.
        receiver.onClick {
            // Each semantic click flips the state, so two clicks restore it.
            state.value = !state.value
            true
        }
    }
}

/**
 * Stays null until it is first built, so readers must handle null.
 */
object ChevronIcons {
    /** The chevron vector, built once by ExpandableSectionContent. */
    @JvmField
    var keyboardArrowDown: ImageVector? = null
}

object IconSlots {
    @JvmStatic
    @Composable
    fun render(imageVector: ImageVector, contentDescription: String?, modifier: Modifier, tint: Long = Color.Unspecified.packed) {
        // tint is a packed Color. The default, Color.Unspecified, draws the icon with no tint.
        Icon(imageVector, contentDescription, modifier, tint.asColor())
    }
}

object SpacerSlots {
    @JvmStatic
    @Composable
    fun spacer(modifier: Modifier) {
        Spacer(modifier)
    }
}

object TextSlots {
    /** material3 Text with colour, size (sp) and weight; the other styling slots keep their defaults. */
    @JvmStatic
    @Composable
    fun text(
        text: String,
        modifier: Modifier,
        color: Long,
        fontSizeSp: Float,
        fontWeight: FontWeight?,
        letterSpacing: Long = 0L,
        fontFamily: Any? = null,
        lineHeight: Long = 0L,
        textDecoration: Int = 0,
        softWrap: Boolean = true,
        overflow: Int = 0,
        maxLines: Int = Int.MAX_VALUE,
        onTextLayout: Any? = null,
        style: Any? = null,
    ) {
        Text(text, modifier, color.asColor(), fontSize = fontSizeSp.sp, fontWeight = fontWeight, softWrap = softWrap)
    }
}

/**
 * Modifier and animation builders for Java, with dp sizes passed as plain floats.
 */
object ExpandableSectionParts {
    @JvmStatic
    fun animateContentSize(): Modifier = Modifier.animateContentSize()

    /**
     * The same dp is applied on all four sides.
     */
    @JvmStatic
    fun padding(modifier: Modifier, all: Float): Modifier = modifier.padding(all.dp)

    @JvmStatic
    fun size(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)

    @JvmStatic
    fun width(modifier: Modifier, width: Float): Modifier = modifier.width(width.dp)

    /**
     * Also marks the element clickable for accessibility services.
     */
    @JvmStatic
    fun clickable(modifier: Modifier, onClick: () -> Unit): Modifier = modifier.clickable(onClick = onClick)

    /**
     * Rotates about the layer's centre, the default transform origin; the layout size is
     * unchanged.
     */
    @JvmStatic
    fun rotated(modifier: Modifier, degrees: Float): Modifier = modifier.graphicsLayer(rotationZ = degrees)

    @JvmStatic
    fun fadeIn(): EnterTransition = androidx.compose.animation.fadeIn()

    /** spring() of IntSize with a 1x1 visibility threshold, as expandVertically's default. */
    @JvmStatic
    fun spring(): SpringSpec<IntSize> = spring(visibilityThreshold = IntSize(1, 1))

    /**
     * from is the edge the content grows out from while it expands.
     */
    @JvmStatic
    fun expandVertically(spec: SpringSpec<IntSize>, from: Alignment.Vertical): EnterTransition =
        androidx.compose.animation.expandVertically(spec, from)

    /** AnimatedVisibility(visible, enter = fade + expand) of [content]. */
    @JvmStatic
    @Composable
    fun animatedVisibility(visible: Boolean, fade: EnterTransition, expand: EnterTransition, content: (AnimatedVisibilityScope, Composer, Int) -> Any?) {
        // The content receives the running composer and 0 as its changed flags.
        AnimatedVisibility(visible, enter = fade + expand) { content(this, currentComposer, 0) }
    }
}

/**
 * The second Int is masked so a negative value does not fill the high half. pack(0, -1) gives
 * 0x00000000FFFFFFFF, and pack(1, 2) gives 0x0000000100000002.
 */
object IntPairs {
    /** Two Ints packed as IntSize packs them (the first in the high 32 bits). */
    @JvmStatic
    fun pack(first: Int, second: Int): Long = (first.toLong() shl 32) or (second.toLong() and 0xFFFFFFFFL)
}
