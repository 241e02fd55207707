/*
 * Draws the inner text of a text field. On each composition it runs the field's value text through
 * the visual transformation and hands the result to TextFieldBridges.text. That call lays the text
 * out with the default style and stores the layout in the shared TextFieldLayoutState, where the
 * scroll modifiers read it.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** The inside of a text field: its text through the visual transformation, laid out for scrolling. */
public final class CoreTextFieldBody implements Function2<Composer, Integer, Unit> {
    public final VisualTransformationHolder visualTransformation;
    public final TextFieldLayoutState state;
    public final boolean readOnly;
    public final boolean enabled;
    public final Function1 onValueChange;
    public final TextValueSnapshot value;
    public final KeyboardOptionsHolder keyboardOptions;
    public final ImeActionHandler onImeAction;
    /**
     * The most lines the layout may use; Int.MAX_VALUE leaves it unlimited.
     */
    public final int maxLines;

    public CoreTextFieldBody(VisualTransformationHolder visualTransformation, TextFieldLayoutState state, boolean readOnly, boolean enabled,
                             Function1 onValueChange, TextValueSnapshot value, KeyboardOptionsHolder keyboardOptions,
                             ImeActionHandler onImeAction, int maxLines) {
        this.visualTransformation = visualTransformation;
        this.state = state;
        this.readOnly = readOnly;
        this.enabled = enabled;
        this.onValueChange = onValueChange;
        this.value = value;
        this.keyboardOptions = keyboardOptions;
        this.onImeAction = onImeAction;
        this.maxLines = maxLines;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        // When the changed bits under mask 0xb equal 2 and the composer allows skipping, the
        // group's previous content is kept and nothing is recomposed.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        // Shows the transformed text rather than the raw value, so a password mask turns "abc"
        // into three mask characters. Only the text is wrapped, so the selection in value plays no
        // part here.
        AnnotatedString shown = visualTransformation.transformation.filter(new AnnotatedString(value.text, null, null)).getText();
        // Java passes the composer and 0 as the changed bits, as Compose's calling convention
        // requires. The layout reaches state through onTextLayout.
        TextFieldBridges.text(state, shown, TextStyle.Companion.getDefault(), maxLines, composer, 0);
        return Unit.INSTANCE;
    }
}
