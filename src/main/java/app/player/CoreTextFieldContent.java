/*
 * Builds the modifier chain and inner body of a text field each time Compose calls it with a
 * Composer and change flags. The constructor captures the field's state, style, line limits,
 * layout cache, current value, transformations, four modifiers, a bring-into-view requester and
 * the input callbacks. invoke writes to only one of them, the layout cache's stored selection. It
 * stacks these in order: a minimum height from the field's density, a min/max-line constraint, a
 * scroll modifier chosen by orientation, the leading and trailing modifiers, a clipping scroll
 * layer, the focus and decoration modifiers, and the requester. It then hands that chain and a
 * CoreTextFieldBody lambda to BodyLayout.place.
 */
package app.player;

import androidx.compose.foundation.relocation.BringIntoViewRequester;
import androidx.compose.foundation.relocation.BringIntoViewRequesterKt;
import androidx.compose.ui.text.input.VisualTransformation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.InspectableValueKt;
import kotlin.jvm.internal.Lambda;

/**
 * A two-argument function taking a Composer and an int of change flags and returning Unit; the
 * arity 2 given to super matches invoke's parameter count.
 */
public final class CoreTextFieldContent extends Lambda implements Function2 {
    public final BringIntoViewRequester $bringIntoViewRequester;
    public final boolean $enabled;
    public final ComposeModifier $focusModifier;
    public final KeyboardOptionsHolder $keyboardOptions;
    public final ComposeModifier $leadingModifier;
    /**
     * Used for two things: its orientation picks the scroll modifier, and its previousSelection is
     * overwritten on every pass that is not skipped.
     */
    public final TextLayoutCache $layoutState;
    public final ImeActionHandler $onImeActionPerformed;
    public final Function1 $onValueChange;
    public final boolean $readOnly;
    /**
     * The minimum and maximum both feed the line-height modifier factory and its inspector info,
     * and the maximum is also passed on to CoreTextFieldBody.
     */
    public final int $maxLineCount;
    public final int $minLineCount;
    public final TextFieldLayoutState $state;
    public final TextStyleHolder $textStyle;
    public final TextValueSnapshot $textValue;
    public final VisualTransformation $fieldTransformation;
    public final ComposeModifier $trailingModifier;
    public final VisualTransformationHolder $visualTransformation;
    public final ComposeModifier $decorationModifier;

    public CoreTextFieldContent(TextFieldLayoutState fieldState, TextStyleHolder textStyle, int minLineCount, int maxLineCount, TextLayoutCache textLayoutCache, TextValueSnapshot textFieldValueHolder, VisualTransformation fieldTransformation, ComposeModifier modifier, ComposeModifier modifier2, ComposeModifier modifier3, ComposeModifier modifier4, BringIntoViewRequester bringIntoViewRequester, VisualTransformationHolder visualTransformationHolder, boolean z, boolean z2, Function1 onValueChange, KeyboardOptionsHolder keyboardOptionsHolder, ImeActionHandler imeActionHandler) {
        super(2);
        this.$state = fieldState;
        this.$textStyle = textStyle;
        this.$minLineCount = minLineCount;
        this.$maxLineCount = maxLineCount;
        this.$layoutState = textLayoutCache;
        this.$textValue = textFieldValueHolder;
        this.$fieldTransformation = fieldTransformation;
        this.$leadingModifier = modifier;
        this.$trailingModifier = modifier2;
        this.$focusModifier = modifier3;
        this.$decorationModifier = modifier4;
        this.$bringIntoViewRequester = bringIntoViewRequester;
        this.$visualTransformation = visualTransformationHolder;
        this.$readOnly = z;
        this.$enabled = z2;
        this.$onValueChange = onValueChange;
        this.$keyboardOptions = keyboardOptionsHolder;
        this.$onImeActionPerformed = imeActionHandler;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the change flags masked with 0xb equal 2 and the composer allows skipping, nothing
        // is rebuilt and the group is skipped to its end.
        if ((intValue & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // traceEventStart here and traceEventEnd below run only while a trace is in progress,
            // so they stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2032502107, intValue, -1, "androidx.compose.foundation.text.CoreTextField.<anonymous>.<anonymous> (CoreTextField.kt:645)");
            }
            ComposeModifier baseModifier = EmptyModifier.INSTANCE;
            TextFieldLayoutState fieldState = this.$state;
            // The inspector lambda is built only when debug inspector info is enabled; otherwise
            // the shared no-op inspector is passed.
            ComposeModifier composedModifier = ComposedModifiers.composed(TextFieldBridges.heightIn(baseModifier, fieldState.density.getValue().value), InspectableValueKt.isDebugInspectorInfoEnabled() ? new InspectorLambda(this.$minLineCount, this.$maxLineCount, this.$textStyle) : InspectableValueKt.getNoInspectorInfo(), new ComposedFactory(this.$minLineCount, this.$maxLineCount, this.$textStyle));
            TextValueSnapshot textFieldValueHolder = this.$textValue;
            // The selection packs two offsets into a long: the high 32 bits and the low 32 bits
            // are read separately below.
            long selection = textFieldValueHolder.selection;
            CoordinateMapper coordinateMapper = new CoordinateMapper(fieldState, 15);
            TextLayoutCache layoutState = this.$layoutState;
            ScrollOrientation orientation = layoutState.orientation.getValue();
            // offset to scroll to: the selection edge that changed since the last pass, else the lower edge
            int cursorOffset = (int) (selection >> 32);
            long previousSelection = layoutState.previousSelection;
            // Example: previous (3,3), new (5,5) gives offset 5 because the high halves differ;
            // previous (3,3), new (3,8) gives 8 from the low half; an unchanged (3,8) matches on
            // both halves, so the offset comes from selectionMin.
            if (cursorOffset == (int) (previousSelection >> 32)) {
                cursorOffset = (int) (selection & 0xffffffffL);
                if (cursorOffset == (int) (0xffffffffL & previousSelection)) {
                    cursorOffset = TextFieldBridges.selectionMin(selection);
                }
            }
            // Must come after the comparisons: assigning it first would make both halves match on
            // this pass, so the offset would always come from selectionMin.
            layoutState.previousSelection = selection;
            // The transformed text goes to the scroll modifier with the cursor offset and the
            // coordinate mapper, so scrolling follows the displayed text.
            TransformedTextResult transformedText = TextTransformer.transform(this.$fieldTransformation, textFieldValueHolder.text);
            int ordinal = orientation.ordinal();
            ComposeModifier scrollModifier;
            // Ordinal 0 selects vertical scrolling and 1 horizontal; any other orientation throws
            // UnmatchedBranchException.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw new UnmatchedBranchException(0);
                }
                scrollModifier = new HorizontalScrollModifier(layoutState, cursorOffset, transformedText, coordinateMapper);
            } else {
                scrollModifier = new VerticalScrollModifier(layoutState, cursorOffset, transformedText, coordinateMapper);
            }
            // The order of the then calls sets the wrapping order: height and line limits come
            // first, then scrolling, then the leading and trailing modifiers, all inside the
            // clipping scroll layer.
            ComposeModifier scrolledModifier = ComposedModifiers.withScroll(ModifierCompat.wrap(composedModifier).then(scrollModifier).then(this.$leadingModifier).then(this.$trailingModifier), new ClipToBoundsLayer(this.$textStyle, 13));
            // Focus and decoration modifiers are added outside the scrolled chain, and the
            // bring-into-view requester wraps the whole result. The body lambda receives the
            // value, its callbacks and the maximum line count.
            BodyLayout.place(BringIntoViewRequesterKt.bringIntoViewRequester(scrolledModifier.then(this.$focusModifier).then(this.$decorationModifier), this.$bringIntoViewRequester), ComposableLambdaKt.composableLambda(composer, -363167407, true, new CoreTextFieldBody(this.$visualTransformation, fieldState, this.$readOnly, this.$enabled, this.$onValueChange, textFieldValueHolder, this.$keyboardOptions, this.$onImeActionPerformed, this.$maxLineCount)), composer, 48);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // Both the skipped and the built path return Unit.
        return Unit.INSTANCE;
    }
}
