/*
 * Callback that writes its argument into one MutableState, with caseIndex choosing how the
 * argument is treated. Cases 0, 16, 17 and 18 store it as a Boolean, and case 9 stores it as a
 * String. Case 12 keeps at most four digits from a string. Every other index, default included,
 * goes through Receiver.updateState as a text-field value. The casts run on each call, so an
 * argument of the wrong type throws ClassCastException there and leaves the state unchanged.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.input.TextFieldValue;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * One-argument callback that writes its argument into a single MutableState; caseIndex picks how
 * the argument is cast and stored, and every case returns Unit.INSTANCE.
 */
public final class StateSetterLambda<InputValue extends TextFieldValue> extends Lambda implements Function1 {
    public final int caseIndex;
    public final MutableState state;

    public StateSetterLambda(int caseIndex, MutableState state) {
        super(1);
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke(Object item) {
        switch (caseIndex) {
            case 0:
                // A null argument passes the Boolean cast and is stored as null.
                state.setValue((Boolean) item);
                return Unit.INSTANCE;
            case 1:
                // InputValue erases to TextFieldValue, so this cast checks for TextFieldValue and
                // throws for any other type.
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 2:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 3:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 4:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 5:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 6:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 7:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 8:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 9:
                // Same path as the Boolean cases but cast to String; null is stored as it is.
                state.setValue((String) item);
                return Unit.INSTANCE;
            case 10:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 11:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 12:
                {
                    // Keep only the digits of the input.
                    String text = (String) item;
                    // Character.isDigit also accepts digits from non-Latin scripts, not just 0 to
                    // 9.
                    StringBuilder digits = new StringBuilder();
                    // A null argument throws NullPointerException here, before the state is
                    // touched.
                    int length = text.length();
                    for (int i = 0; i < length; i++) {
                        char c = text.charAt(i);
                        if (Character.isDigit(c)) {
                            digits.append(c);
                        }
                    }
                    // take caps the result at four characters. "a1-b2c34d5" yields "12345" and
                    // stores "1234", and input with no digits stores "".
                    state.setValue(StringsKt.take(digits.toString(), 4));
                    return Unit.INSTANCE;
                }
            case 13:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 14:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 15:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 16:
                state.setValue((Boolean) item);
                return Unit.INSTANCE;
            case 17:
                state.setValue((Boolean) item);
                return Unit.INSTANCE;
            case 18:
                state.setValue((Boolean) item);
                return Unit.INSTANCE;
            case 19:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 20:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 21:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 22:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 23:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 24:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 25:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 26:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 27:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            case 28:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
            // Indexes above 28, and negative ones, land here and are handled like the text-field
            // cases.
            default:
                Receiver.updateState((InputValue) item, state);
                return Unit.INSTANCE;
        }
    }

    /** The text-field cases: the new value (InputValue, a TextFieldValue) replaces the state's. */
    static final class Receiver {
        /**
         * No type check happens here; the cast in invoke is the only one.
         */
        static void updateState(Object value, MutableState state) {
            state.setValue(value);
        }
    }
}
