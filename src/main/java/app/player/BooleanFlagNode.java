/*
 * Compose modifier node that sets the semantics Focused property from its public enabled field and
 * offers a RequestFocus accessibility action that calls requestFocus on this node.
 */
package app.player;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequesterModifierNode;
import androidx.compose.ui.focus.FocusRequesterModifierNodeKt;
import androidx.compose.ui.node.SemanticsModifierNode;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import kotlin.jvm.functions.Function0;

public final class BooleanFlagNode extends Modifier.Node implements SemanticsModifierNode, FocusRequesterModifierNode {
    public boolean enabled;

    @Override
    public final void applySemantics(SemanticsPropertyReceiver receiver) {
        // Focused is copied from enabled at the moment semantics are applied, so it follows the
        // field rather than any focus tracking in this node.
        boolean enabled = this.enabled;
        SemanticsPropertyKey flagKey = SemanticsProperties.INSTANCE.getFocused();
        receiver.set(flagKey, enabled);
        // When triggered, the action lambda requests focus for this node; the null label means no
        // custom action label is shown.
        Function0<Boolean> action = () -> FocusRequesterModifierNodeKt.requestFocus(this);
        SemanticsPropertyKey actionKey = SemanticsActions.INSTANCE.getRequestFocus();
        AccessibilityAction labeledAction = new AccessibilityAction(null, action);
        receiver.set(actionKey, labeledAction);
    }

    /**
     * Both flags return false, so the semantics of descendants are neither cleared nor merged into
     * this node.
     */
    @Override
    public final boolean getShouldClearDescendantSemantics() {
        return false;
    }

    @Override
    public final boolean getShouldMergeDescendantSemantics() {
        return false;
    }
}
