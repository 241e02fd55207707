/*
 * Packs one pointer's raw screen coordinates from a MotionEvent into a Compose Offset, chosen by
 * pointer index.
 */
package app.player;

import androidx.compose.ui.geometry.OffsetKt;

import android.view.MotionEvent;

public final class TouchPointExtractor {
    public static final TouchPointExtractor INSTANCE = new TouchPointExtractor();

    public final long pointerOffset(MotionEvent motionEvent, int pointerIndex) {
        return OffsetKt.Offset(motionEvent.getRawX(pointerIndex), motionEvent.getRawY(pointerIndex));
    }
}
