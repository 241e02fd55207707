package app.player;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

/**
 * An animated value kept in snapshot state (Compose's Animatable keeps these members private): the
 * current value, the target, optional bounds, and whether an animation is running.
 */
public final class AnimatableState {
    /** The running value of the animation. */
    public static final class ValueHolder {
        public final MutableState valueState;

        public ValueHolder(Object initial) {
            // Structural equality: setting an equal value notifies no readers.
            this.valueState = SnapshotStateKt.mutableStateOf(initial, SnapshotStateKt.structuralEqualityPolicy());
        }
    }

    public final ValueHolder internalState;
    public final MutableState targetValueState;
    public final MutableState isRunningState;
    public final Comparable lowerBound;
    public final Comparable upperBound;

    public AnimatableState(Object initial, Comparable lowerBound, Comparable upperBound) {
        this.internalState = new ValueHolder(initial);
        this.targetValueState = SnapshotStateKt.mutableStateOf(initial, SnapshotStateKt.structuralEqualityPolicy());
        // A new state starts with no animation running.
        this.isRunningState = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /** Marks the running animation, if any, as ended. */
    public static void endAnimation(AnimatableState state) {
        // Only the flag is cleared; the current value and the target are left as they are.
        state.isRunningState.setValue(Boolean.FALSE);
    }

    /** The value held within the bounds, either of which may be absent. */
    @SuppressWarnings("unchecked")
    public Object clampToBounds(Object value) {
        // The value must compare with the bounds' type; anything else fails with
        // ClassCastException.
        Comparable v = (Comparable) value;
        // A null bound leaves that side open. With bounds 0 and 1, 1.5 gives 1 and -0.2 gives 0.
        if (lowerBound != null && v.compareTo(lowerBound) < 0) {
            return lowerBound;
        }
        if (upperBound != null && v.compareTo(upperBound) > 0) {
            return upperBound;
        }
        return value;
    }
}
