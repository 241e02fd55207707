/*
 * Static helpers that read and write a Compose MutableLongState either boxed as an Object or as a
 * long. The boxed setter accepts any Number and stores its long value, so an Integer 5 becomes 5L,
 * while a non-Number argument fails with ClassCastException. The AsLong pair only forwards to
 * getLongValue and setLongValue.
 */
package app.player;

import androidx.compose.runtime.MutableLongState;

public abstract class MutableLongStateKt {
    public static void setBoxedValue(MutableLongState mutableLongState, Object value) {
        mutableLongState.setValue(((Number) value).longValue());
    }

    public static Object getBoxedValue(MutableLongState mutableLongState) {
        return mutableLongState.getValue();
    }

    public static long getValueAsLong(MutableLongState mutableLongState) {
        return getLongValue(mutableLongState);
    }

    public static void setValueAsLong(MutableLongState mutableLongState, long value) {
        setLongValue(mutableLongState, value);
    }

    public static void setLongValue(MutableLongState mutableLongState, long value) {
        mutableLongState.setLongValue(value);
    }

    public static Long getLongValue(MutableLongState mutableLongState) {
        return mutableLongState.getLongValue();
    }
}
