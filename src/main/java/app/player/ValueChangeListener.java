/*
 * Focus-event node that calls onChange only when the focus state differs by equals from the last
 * one it saw, and it stores the new state before the call. The first non-null state always fires,
 * and onChange must be set before any event arrives.
 */
package app.player;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusEventModifierNode;
import androidx.compose.ui.focus.FocusState;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ValueChangeListener extends Modifier.Node implements FocusEventModifierNode {
    public Function1 onChange;
    public FocusState currentValue;

    @Override
    public final void onFocusEvent(FocusState nativeData) {
        if (!Intrinsics.areEqual(this.currentValue, nativeData)) {
            this.currentValue = nativeData;
            this.onChange.invoke(nativeData);
        }
    }
}
