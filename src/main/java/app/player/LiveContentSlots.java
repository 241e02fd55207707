/*
 * Re-runs one of four LiveLayouts composables with the arguments captured when the instance was
 * built. The first constructor gives variant 3 for renderSlots, the third gives variant 0 for
 * renderLiveSlots, and the second takes the variant from its caller for renderHeader or
 * renderBody. The fields are shared across variants and hold different types in each, so invoke
 * casts them back per branch. Every branch passes the captured changed flags with the low bit set
 * and the default mask unchanged, then returns Unit.
 */
package app.player;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.torbevio.cbplayer.feature.livetv.LiveTVViewModel;
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/* Restartable composable lambda; the variant selects which slot layout gets re-invoked. */
public final class LiveContentSlots extends Lambda implements Function2 {
    /**
     * Must match the constructor that stored the fields; with a mismatched variant, invoke casts a
     * field to the wrong type and throws.
     */
    public final int variant;
    public final Object headerSlot;
    public final Object titleSlot;
    public final Object bodySlot;
    /**
     * Holds PaddingValues for variants 0 to 2, but the LivePlayerViewModel for variant 3.
     */
    public final Object paddingValues;
    public final boolean expanded;
    /**
     * Holds a ColorSet for variants 1 and 2, a SlotState for variant 0, and the toggle function
     * for variant 3.
     */
    public final Object colors;
    public final Modifier modifier;
    /**
     * Holds the toggle function for variants 1 and 2, the content function for variant 0, and the
     * LiveTVViewModel for variant 3.
     */
    public final Object trailingSlot;
    /**
     * Changed mask from the original call. invoke ORs in 1 before passing it through
     * updateChangedFlags, so 6 becomes 7.
     */
    public final int changedFlags;
    public final int extraFlags;

    /**
     * Parameters arrive in the same order renderSlots takes them, so the default branch can pass
     * them straight back.
     */
    public LiveContentSlots(SlotContent headerSlot, SlotContent titleSlot, SlotContent bodySlot, LivePlayerViewModel model, boolean expanded, Function1 onToggle, Modifier modifier, LiveTVViewModel liveTvModel, int changed, int defaults) {
        super(2);
        this.variant = 3;
        // The header and body slots are cast to Lambda here, and the default branch casts
        // them back to Lambda and then SlotContent.
        this.headerSlot = (Lambda) headerSlot;
        this.titleSlot = titleSlot;
        this.bodySlot = (Lambda) bodySlot;
        this.paddingValues = model;
        this.expanded = expanded;
        this.colors = onToggle;
        this.modifier = modifier;
        this.trailingSlot = liveTvModel;
        this.changedFlags = changed;
        this.extraFlags = defaults;
    }

    /**
     * Parameters follow the order of renderHeader and renderBody. The caller must pass 1 or 2,
     * together with header and body objects of the types that branch casts to.
     */
    public LiveContentSlots(Modifier $modifier, HeaderSlot $headerTitle, PaddingValues $headerAction, Object $headerContent, Object $bodyContent, ColorSet $colors, boolean $expanded, Function1 onToggle, int $$changed$iv, int $default$iv, int variant) {
        super(2);
        this.variant = variant;
        this.modifier = $modifier;
        this.titleSlot = $headerTitle;
        this.paddingValues = $headerAction;
        this.headerSlot = $headerContent;
        this.bodySlot = $bodyContent;
        this.colors = $colors;
        this.expanded = $expanded;
        this.trailingSlot = onToggle;
        this.changedFlags = $$changed$iv;
        this.extraFlags = $default$iv;
    }

    /**
     * Parameters follow the order renderLiveSlots takes them.
     */
    public LiveContentSlots(SlotContent $headerTitle, Modifier $modifier, boolean $expanded, HeaderSlotContent $headerContent, BodySlotContent $bodyContent, PaddingValues $padding, SlotState $state, Function3 $content, int $$changed, int $default) {
        super(2);
        this.variant = 0;
        this.titleSlot = $headerTitle;
        this.modifier = $modifier;
        this.expanded = $expanded;
        this.headerSlot = $headerContent;
        this.bodySlot = $bodyContent;
        this.paddingValues = $padding;
        this.colors = $state;
        this.trailingSlot = $content;
        this.changedFlags = $$changed;
        this.extraFlags = $default;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return switch (this.variant) {
            case 0 -> {
                Composer $composer = (Composer) p1;
                ((Number) p2).intValue();
                Modifier $modifier = this.modifier;
                boolean $expanded = this.expanded;
                HeaderSlotContent $headerTitle = (HeaderSlotContent) this.headerSlot;
                BodySlotContent $headerAction = (BodySlotContent) this.bodySlot;
                LiveLayouts.renderLiveSlots((SlotContent) this.titleSlot, $modifier, $expanded, $headerTitle, $headerAction, (PaddingValues) this.paddingValues, (SlotState) this.colors, (Function3) this.trailingSlot, $composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.extraFlags);
                yield Unit.INSTANCE;
            }
            case 1 -> {
                Composer $composer = (Composer) p1;
                ((Number) p2).intValue();
                Modifier $modifier = this.modifier;
                HeaderSlot $headerTitle = (HeaderSlot) this.titleSlot;
                PaddingValues $headerContent = (PaddingValues) this.paddingValues;
                TitleSlotContent $headerAction = (TitleSlotContent) this.headerSlot;
                BodySlotSource $headerIcon = (BodySlotSource) this.bodySlot;
                ColorSet $colors = (ColorSet) this.colors;
                boolean $expanded = this.expanded;
                Function1 $toggle = (Function1) this.trailingSlot;
                LiveLayouts.renderHeader($modifier, $headerTitle, $headerContent, $headerAction, $headerIcon, $colors, $expanded, $toggle, $composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.extraFlags);
                yield Unit.INSTANCE;
            }
            case 2 -> {
                Composer $composer = (Composer) p1;
                ((Number) p2).intValue();
                Modifier $modifier = this.modifier;
                HeaderSlot $headerTitle = (HeaderSlot) this.titleSlot;
                PaddingValues $headerContent = (PaddingValues) this.paddingValues;
                HeaderSlotB $headerAction = (HeaderSlotB) this.headerSlot;
                // Variant 2 reads the body slot as a VerticalAlignment, while variant 1 reads it
                // as a BodySlotSource.
                VerticalAlignment $headerIcon = (VerticalAlignment) this.bodySlot;
                ColorSet $colors = (ColorSet) this.colors;
                boolean $expanded = this.expanded;
                Function1 $toggle = (Function1) this.trailingSlot;
                LiveLayouts.renderBody($modifier, $headerTitle, $headerContent, $headerAction, $headerIcon, $colors, $expanded, $toggle, $composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.extraFlags);
                yield Unit.INSTANCE;
            }
            default -> {
                Composer $composer = (Composer) p1;
                ((Number) p2).intValue();
                Lambda $headerSlot = (Lambda) this.headerSlot;
                SlotContent $headerTitle = (SlotContent) this.titleSlot;
                Lambda $headerContent = (Lambda) this.bodySlot;
                LivePlayerViewModel $headerAction = (LivePlayerViewModel) this.paddingValues;
                Function1 $colors = (Function1) this.colors;
                boolean $expanded = this.expanded;
                LiveTVViewModel $toggle = (LiveTVViewModel) this.trailingSlot;
                // The header and body slots are stored as Lambda and cast again to
                // SlotContent for this call.
                LiveLayouts.renderSlots((SlotContent) $headerSlot, $headerTitle, (SlotContent) $headerContent, $headerAction, $expanded, $colors, this.modifier, $toggle, $composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.extraFlags);
                yield Unit.INSTANCE;
            }
        };
    }
}
