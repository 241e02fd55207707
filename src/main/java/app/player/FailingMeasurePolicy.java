/*
 * Base measure policy whose four intrinsic size queries all throw IllegalStateException carrying
 * the given message, leaving measure itself to subclasses. Any parent that asks such a layout for
 * intrinsic width or height, for example through an IntrinsicSize modifier, gets that exception.
 */
package app.player;

import androidx.compose.ui.layout.IntrinsicMeasureScope;
import androidx.compose.ui.layout.MeasurePolicy;
import java.util.List;

public abstract class FailingMeasurePolicy implements MeasurePolicy {
    public final String message;

    public FailingMeasurePolicy(String message) {
        this.message = message;
    }

    @Override
    public final int maxIntrinsicHeight(IntrinsicMeasureScope scope, List list, int i) {
        throw new IllegalStateException(message.toString());
    }

    @Override
    public final int minIntrinsicHeight(IntrinsicMeasureScope scope, List list, int i) {
        throw new IllegalStateException(message.toString());
    }

    @Override
    public final int maxIntrinsicWidth(IntrinsicMeasureScope scope, List list, int i) {
        throw new IllegalStateException(message.toString());
    }

    @Override
    public final int minIntrinsicWidth(IntrinsicMeasureScope scope, List list, int i) {
        throw new IllegalStateException(message.toString());
    }
}
