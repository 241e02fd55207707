package app.player;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

/**
 * The scroll offset of a scrollable container, its largest offset, and the fraction of a pixel
 * not yet applied (Compose's ScrollState keeps these private).
 */
public final class ScrollValues {
    public final MutableIntState value;
    public final MutableIntState maxValue;
    /**
     * Keeps the part of a scroll delta below one pixel between calls, since value holds whole
     * pixels.
     */
    public float accumulator;

    public ScrollValues(int initial) {
        this.value = SnapshotIntStateKt.mutableIntStateOf(initial);
        // maxValue starts at Int.MAX_VALUE and stays there until a real largest offset is written.
        this.maxValue = SnapshotIntStateKt.mutableIntStateOf(Integer.MAX_VALUE);
    }
}
