/*
 * Item body for a lazy list of categories. For the item at the given index it remembers a focus
 * target keyed on the category id, records it in the shared id-to-focus map, works out whether the
 * row is selected, marked and unlocked, remembers a click action and renders the row with
 * LiveLayouts.categoryItem. The outer and inner replaceable groups must open and close in matching
 * pairs. Recomposition is skipped when the flags show neither the item scope nor the index changed
 * and the composer allows skipping.
 */
package app.player;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.focus.FocusRequesterModifierKt;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ItemsLazyContent extends Lambda implements Function4 {
    public final Map focusRequesters;
    public final boolean lockedUi;
    public final boolean compact;
    public final CategoryActions actions;
    public final CategoryRowStyle rowStyle;
    public final List categories;
    public final Set markedIds;
    public final String selectedId;

    public ItemsLazyContent(List categories, Map focusRequesters, String selectedId, Set markedIds, boolean lockedUI, CategoryActions actions, CategoryRowStyle rowStyle, boolean compact) {
        super(4);
        this.categories = categories;
        this.focusRequesters = focusRequesters;
        this.selectedId = selectedId;
        this.markedIds = markedIds;
        this.lockedUi = lockedUI;
        this.actions = actions;
        this.rowStyle = rowStyle;
        this.compact = compact;
    }

    /**
     * Takes the item scope, the index into categories, the Composer and the changed flags; it
     * always returns Unit.
     */
    @Override
    public final Object invoke(Object scopeArg, Object indexArg, Object composerArg, Object changedArg) {
        LazyItemScope itemScope = (LazyItemScope) scopeArg;
        int index = ((Number) indexArg).intValue();
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Number) changedArg).intValue();

        int dirty;
        // When the caller's bits under mask 14 are zero, the scope's state is unknown and the
        // composer is asked: 4 if it changed, 2 if not. For example, changedFlags 0 with an
        // unchanged scope and index gives dirty 2 | 16 = 18.
        if ((changedFlags & 14) == 0) {
            dirty = (composer.changed(itemScope) ? 4 : 2) | changedFlags;
        } else {
            dirty = changedFlags;
        }
        // Same for the index under mask 112, using 32 for changed and 16 for unchanged.
        if ((changedFlags & 112) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        if ((dirty & 731) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Trace events are emitted only while a trace is running, and the start and end calls
            // must pair up.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)");
            }
            final MovieCategory category = (MovieCategory) this.categories.get(index);
            composer.startReplaceableGroup(1198040106);

            final String categoryId = category.getId();
            composer.startReplaceableGroup(-2039563595);

            // A new focus target is created whenever the category id changes.
            boolean changed = composer.changed(categoryId);

            Object rememberedValue = composer.rememberedValue();
            // The slot is written back with updateRememberedValue, like the click
            // slot below.
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new FocusRequester();
                composer.updateRememberedValue(rememberedValue);
            }

            final FocusRequester focusTarget = (FocusRequester) rememberedValue;
            composer.endReplaceableGroup();

            // Written on each composition of the item, so the map holds the focus target from the
            // latest composition for each composed id.
            this.focusRequesters.put(category.getId(), focusTarget);
            final boolean selected = Intrinsics.areEqual(category.getId(), this.selectedId);
            // The FAVORITOS category is never marked, even when its id is in markedIds.
            final boolean marked = !Intrinsics.areEqual(category.getId(), "FAVORITOS") && this.markedIds.contains(category.getId());

            final boolean unlocked = !this.lockedUi;

            composer.startReplaceableGroup(-2039547346);

            final CategoryActions actions = this.actions;

            // The non-short-circuit OR makes both changed calls run each time, so both values are
            // compared and stored.
            boolean actionsChanged = composer.changed(actions) | composer.changed(category);

            Object rememberedValue2 = composer.rememberedValue();
            // The click action is rebuilt only when the actions object or the category changes;
            // otherwise the row keeps the same lambda instance.
            if (actionsChanged || rememberedValue2 == Composer.Companion.getEmpty()) {
                rememberedValue2 = new ActionLambda(22, actions, category);
                composer.updateRememberedValue(rememberedValue2);
            }

            final Function0 onClick = (Function0) rememberedValue2;
            composer.endReplaceableGroup();

            final Modifier focusModifier = FocusRequesterModifierKt.focusRequester(EmptyModifier.INSTANCE, focusTarget);
            LiveLayouts.categoryItem(category, selected, marked, unlocked, onClick, this.rowStyle, this.compact, focusModifier, composer, 0);
            composer.endReplaceableGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }

        return Unit.INSTANCE;
    }
}
