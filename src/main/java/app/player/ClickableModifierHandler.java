/*
 * One lambda class serves three roles, chosen by mode: 0 fills inspector info for a clickable with
 * payload as the onClick callback, 1 fills inspector info for focusableInNonTouchMode with payload
 * as the InteractionSource, and any other mode handles a key event and invokes payload as a
 * callback. Each branch casts payload to its own type, so the payload must match the mode it was
 * built with.
 */
package app.player;

import androidx.compose.foundation.interaction.InteractionSource;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.view.KeyEvent;

import androidx.compose.ui.platform.InspectorInfo;
import kotlin.jvm.internal.Lambda;

public final class ClickableModifierHandler extends Lambda implements Function1 {
    public final int mode;
    public final boolean enabled;
    public final Object payload;

    public ClickableModifierHandler(int mode, Object payload, boolean enabled) {
        super(1);
        this.mode = mode;
        this.enabled = enabled;
        this.payload = payload;
    }

    @Override
    public Object invoke(Object object) {
        // Case 0 has no body and leaves the switch for the clickable inspector code below, so only
        // mode values other than 0 and 1 reach the key handler.
        switch (this.mode) {
            default: {
                KeyEvent keyEvent = (KeyEvent) ((androidx.compose.ui.input.key.KeyEvent)object).getNativeKeyEvent();
                if (!this.enabled) {
                    return Boolean.FALSE;
                }
                boolean handled;
                // Only a key-down of the D-pad centre key fires the callback and returns true. The
                // key-up, every other key, and any key while disabled all return false.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    ((Function0)this.payload).invoke();
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }
            case 1: {
                InspectorInfo inspectorInfo = (InspectorInfo)object;
                inspectorInfo.setName("focusableInNonTouchMode");
                inspectorInfo.getProperties().set("enabled", this.enabled);
                inspectorInfo.getProperties().set("interactionSource", (InteractionSource)this.payload);
                return Unit.INSTANCE;
            }
            case 0:
        }
        InspectorInfo inspectorInfo = (InspectorInfo)object;
        inspectorInfo.setName("clickable");
        inspectorInfo.getProperties().set("enabled", this.enabled);
        inspectorInfo.getProperties().set("onClickLabel", null);
        inspectorInfo.getProperties().set("role", null);
        inspectorInfo.getProperties().set("onClick", (Function0)this.payload);
        return Unit.INSTANCE;
    }
}
