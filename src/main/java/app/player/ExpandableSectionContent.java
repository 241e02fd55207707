/*
 * Emits a Compose column, whose modifier comes from ExpandableSectionParts.animateContentSize,
 * holding a header row and a body shown through animated visibility. The row fills the width, is
 * padded by 20 and is clickable, running the header callback on tap; it also carries a remembered
 * ClickAction built on the shared expanded state. It shows the icon, the bold title and a chevron
 * whose rotation and spoken label follow the rotation state and the expanded flag. Each node is
 * opened and closed by hand with group, node and key-hash calls, so the start and end calls must
 * stay balanced and in this order.
 */
package app.player;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.State;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.core.SpringSpec;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import com.cbplayer.fireplay.R;

import java.util.ArrayList;
import kotlin.jvm.internal.Lambda;

/* Renders an expandable section: a clickable header row with icon, title and chevron, followed by the animated body. */
public final class ExpandableSectionContent extends Lambda implements Function3 {
    /**
     * Callback passed to clickable on the header row; it runs on every tap.
     */
    public final Function0 header;
    /**
     * Value captured at construction; during this composition it picks the chevron label and
     * decides whether the body is shown.
     */
    public final boolean expanded;
    public final ImageVector icon;
    public final String title;
    public final Function3 body;
    /**
     * Given to the remembered ClickAction, which is created only once, so it keeps this state
     * object even if a later instance passes a different one.
     */
    public final MutableState expandedState;
    /**
     * Read during composition, so a change in its value recomposes this content and turns the
     * chevron.
     */
    public final State rotationState;

    public ExpandableSectionContent(Function0 header, boolean expanded, MutableState expandedState, ImageVector icon, String title, State rotationState, Function3 body) {
        super(3);
        this.header = header;
        this.expanded = expanded;
        this.expandedState = expandedState;
        this.icon = icon;
        this.title = title;
        this.rotationState = rotationState;
        this.body = body;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        ColumnScope columnScope = (ColumnScope) p1;
        Composer composer = (Composer) p2;
        int i3 = ((Number) p3).intValue();
        Integer it = 0;
        // Bits 0x51 of the changed mask are compared with 16. With i3 = 0x10 the masked value is
        // 16, and if the composer allows skipping, the earlier output is kept. With i3 = 0x11 the
        // masked value is 0x11, so the body is emitted again.
        if ((i3 & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The trace event starts only while tracing runs, and it is ended under the same check
            // at the end of the body.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(636252552, i3, -1, "com.torbevio.cbplayer.feature.settings.ExpandableSection.<anonymous> (SettingsScreen.kt:1962)");
            }
            Modifier $this$clickable$iv$iv = ExpandableSectionParts.animateContentSize();
            composer.startReplaceableGroup(-483455358);
            // Column children stack from the top and align to the start edge.
            MeasurePolicy measurePolicy$iv = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0);
            composer.startReplaceableGroup(-1323940314);
            int $changed$iv$iv = ComposablesKt.getCurrentCompositeKeyHash(composer, 0);
            CompositionLocalMap localMap$iv = composer.getCurrentCompositionLocalMap();
            Function0 factory$iv$iv = ComposeUiNode.Companion.getConstructor();
            Function3 materializedModifier$iv = LayoutKt.materializerOf($this$clickable$iv$iv);
            // Without an applier no node could be attached, so invalidApplier is called before the
            // node is started.
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            composer.startReusableNode();
            // On first composition a new layout node is built from the ComposeUiNode constructor;
            // on later passes the existing node is reused in place.
            if (composer.getInserting()) {
                composer.createNode(factory$iv$iv);
            } else {
                composer.useNode();
            }
            Composer $this$run$iv$iv = composer;
            Function2 updaterBlock = ComposeUiNode.Companion.getSetMeasurePolicy();
            ComposableInvoker.set($this$run$iv$iv, measurePolicy$iv, updaterBlock);
            Function2 localMapBlock = ComposeUiNode.Companion.getSetResolvedCompositionLocals();
            ComposableInvoker.set($this$run$iv$iv, localMap$iv, localMapBlock);
            Function2 keyHashBlock = ComposeUiNode.Companion.getSetCompositeKeyHash();
            // The composite key hash is written only when the node is new or when the hash
            // remembered in the slot differs, so it is not rewritten on every pass.
            if ($this$run$iv$iv.getInserting() || !Intrinsics.areEqual($this$run$iv$iv.rememberedValue(), $changed$iv$iv)) {
                ComposableInvoker.applyKeyHash($changed$iv$iv, $this$run$iv$iv, $changed$iv$iv, keyHashBlock);
            }
            // Applies the column's modifier to the new or reused node. The key passed here matches
            // the one the row uses to open its own content group.
            ComposableInvoker.materialize(composer, materializedModifier$iv, composer, it, 2058660585);
            EmptyModifier $this$clickable$iv$ivx = EmptyModifier.INSTANCE;
            Modifier modifier = SizeKt.fillMaxWidth($this$clickable$iv$ivx, 1.0F);
            composer.startReplaceableGroup(-86250993);
            // The click handler is stored in the slot table the first time and read back
            // afterwards, so recomposition keeps the same instance and the state it was built
            // with.
            Object object = composer.rememberedValue();
            if (object == Composer.Companion.getEmpty()) {
                object = new ClickAction(11, this.expandedState);
                composer.updateRememberedValue(object);
            }
            composer.endReplaceableGroup();
            // Modifiers apply in order: full width, the remembered ClickAction, clickable running
            // the header callback, then padding of 20. Because the padding comes after clickable,
            // the padded area is still part of the tap target.
            Modifier $this$row_u24lambda_u2474 = ExpandableSectionParts.padding(ExpandableSectionParts.clickable(ComposeInline.applyRemembered(composer, modifier, (Function1) object, true, null), this.header), 20);
            Alignment.Vertical verticalAlignment = Alignment.Companion.getCenterVertically();
            composer.startReplaceableGroup(693286680);
            // Row children start at the leading edge and are centred vertically.
            MeasurePolicy rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.getStart(), verticalAlignment, composer, 48);
            composer.startReplaceableGroup(-1323940314);
            int $changed$iv$iv$iv = ComposablesKt.getCurrentCompositeKeyHash(composer, 0);
            CompositionLocalMap localMap$iv$iv = composer.getCurrentCompositionLocalMap();
            Function3 materializedModifier$iv$iv = LayoutKt.materializerOf($this$row_u24lambda_u2474);
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                // The row uses the same ComposeUiNode factory as the column.
                composer.createNode(factory$iv$iv);
            } else {
                composer.useNode();
            }
            // initNode applies the row's measure policy and composition locals with the same
            // updater blocks as the column, then returns the composer for the key-hash check.
            Composer $this$run$iv$iv$iv$iv = ComposableInvoker.initNode(composer, rowMeasurePolicy, updaterBlock, localMap$iv$iv, localMapBlock);
            if ($this$run$iv$iv$iv$iv.getInserting() || !Intrinsics.areEqual($this$run$iv$iv$iv$iv.rememberedValue(), $changed$iv$iv$iv)) {
                ComposableInvoker.applyKeyHash($changed$iv$iv$iv, $this$run$iv$iv$iv$iv, $changed$iv$iv$iv, keyHashBlock);
            }
            // The row's modifier is materialised only after the node is set up; then the row's
            // content group opens with the same key the column passed earlier.
            materializedModifier$iv$iv.invoke(ComposableInvoker.skippableUpdater(composer), composer, it);
            composer.startReplaceableGroup(2058660585);
            long tint = ThemeColors.iconTint();
            // The leading icon is 28 square, has no content description and uses the theme's icon
            // tint.
            Modifier $this$row_u24lambda_u247_u240_u240 = ExpandableSectionParts.size($this$clickable$iv$ivx, 28);
            IconSlots.render(this.icon, null, $this$row_u24lambda_u247_u240_u240, tint, composer, 432, 0);
            // A spacer 16 wide separates the icon from the title.
            SpacerSlots.spacer(ExpandableSectionParts.width($this$clickable$iv$ivx, 16), composer, 6);
            long color = ColorValue.titleColor;
            float fontSize = 18.0F;
            FontWeight fontWeight = FontWeight.Companion.getBold();
            // Weight 1 with fill true makes the title take all the width that the icon, spacer and
            // chevron leave, which keeps the chevron at the trailing edge.
            Modifier $this$row_u24lambda_u247_u240_u2402 = RowScopeInstance.INSTANCE.weight($this$clickable$iv$ivx, 1.0F, true);
            // The title is drawn at size 18 in bold with the fixed title colour.
            TextSlots.text(this.title, $this$row_u24lambda_u247_u240_u2402, color, fontSize, fontWeight, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 200064, 0, 131024);
            ImageVector $this$ChevronDown = ChevronIcons.keyboardArrowDown;
            // The chevron vector is built once on a 24 by 24 viewport and stored in the static
            // ChevronIcons field; every later composition here reuses that instance.
            if ($this$ChevronDown == null) {
                ImageVector.Builder $this$apply$iv = IconComponents.vectorBuilder("Filled.KeyboardArrowDown", 24.0F, 24.0F, 24.0F, 24.0F);
                int vectorPath$iv = IconComponents.defaultFillType();
                long vectorPath$iv2 = ColorValue.iconFill;
                PathBuilder vectorPath$iv3 = new PathBuilder();
                vectorPath$iv3.moveTo(7.41F, 8.59F);
                vectorPath$iv3.lineTo(12.0F, 13.17F);
                vectorPath$iv3.lineToRelative(4.59F, -4.58F);
                vectorPath$iv3.lineTo(18.0F, 10.0F);
                vectorPath$iv3.lineToRelative(-6.0F, 6.0F);
                vectorPath$iv3.lineToRelative(-6.0F, -6.0F);
                vectorPath$iv3.lineToRelative(1.41F, -1.41F);
                vectorPath$iv3.close();
                IconComponents.addPath($this$apply$iv, vectorPath$iv3.getNodes(), vectorPath$iv, vectorPath$iv2);
                $this$ChevronDown = $this$apply$iv.build();
                ChevronIcons.keyboardArrowDown = $this$ChevronDown;
            }
            // Each string is read inside its own group with a distinct key, so the two branches
            // keep separate slot state when expanded flips. Expanded gives the collapse label and
            // collapsed gives the expand label.
            String expandCollapse = (this.expanded ? ComposeInline.stringInGroup(composer, -461172232, R.string.common_collapse, composer) : ComposeInline.stringInGroup(composer, -461170762, R.string.common_expand, composer));
            Modifier chevronModifier = ExpandableSectionParts.size($this$clickable$iv$ivx, 24);
            // A rotation of exactly 0 leaves the 24 square chevron modifier unchanged; any other
            // value, such as 180, wraps it in a rotation.
            float rotation = ((Number) this.rotationState.getValue()).floatValue();
            IconSlots.render($this$ChevronDown, expandCollapse, rotation != 0.0F ? ExpandableSectionParts.rotated(chevronModifier, rotation) : chevronModifier, ColorValue.chevronTint, composer, 3072, 0);
            // These calls close the row group, the row node, the row's node group and the row's
            // replaceable group, in that order; the column's are closed after its body.
            composer.endReplaceableGroup();
            composer.endNode();
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
            // The body shows only while expanded is true. It enters with a fade plus a vertical
            // expansion driven by a spring, with the expanding alignment set to bottom.
            EnterTransition fade = ExpandableSectionParts.fadeIn();
            Object marker = Unit.INSTANCE;
            long sizeThreshold = IntPairs.pack(1, 1);
            SpringSpec spring = ExpandableSectionParts.spring();
            Alignment.Vertical targetAlignment$iv$iv = Alignment.Companion.getBottom();
            Alignment.Vertical topAlignment$iv$iv = Alignment.Companion.getTop();
            // The body is wrapped in a tracked composable lambda with a fixed key, so it can
            // recompose on its own inside the animation.
            ExpandableSectionParts.animatedVisibility(this.expanded, fade, ExpandableSectionParts.expandVertically(spring, targetAlignment$iv$iv), ComposableLambdaKt.composableLambda(composer, 1948425430, true, new ContentCall(this.body, 10)), composer, 0);
            // The column's content group, its node, its node group and its replaceable group.
            composer.endReplaceableGroup();
            composer.endNode();
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
            // Ends the trace event opened at the start of this body, under the same condition.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
