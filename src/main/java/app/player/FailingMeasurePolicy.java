package app.player;

import java.util.List;

/**
 * For layouts that do not support intrinsic measurement: every intrinsic query throws with the
 * given message.
 */
public abstract class FailingMeasurePolicy implements IntrinsicMeasurePolicy {
    public final String message;

    public FailingMeasurePolicy(String message) {
        this.message = message;
    }

    @Override
    public final int maxIntrinsicHeight(IntrinsicScope scope, List list, int i) {
        throw new IllegalStateException(message.toString());
    }

    @Override
    public final int minIntrinsicHeight(IntrinsicScope scope, List list, int i) {
        throw new IllegalStateException(message.toString());
    }

    @Override
    public final int maxIntrinsicWidth(IntrinsicScope scope, List list, int i) {
        throw new IllegalStateException(message.toString());
    }

    @Override
    public final int minIntrinsicWidth(IntrinsicScope scope, List list, int i) {
        throw new IllegalStateException(message.toString());
    }
}
