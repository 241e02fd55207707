package app.player;

import androidx.compose.runtime.MonotonicFrameClock;

/**
 * Every MonotonicFrameClock shares the single companion key, so keyFor ignores its argument.
 */
public abstract class MonotonicClockKeys {
    static {
        MonotonicFrameClock.Key key = MonotonicFrameClock.Key;
    }

    public static ContextKey keyFor(MonotonicFrameClock monotonicFrameClock) {
        return clockKey(monotonicFrameClock);
    }

    public static ContextKey clockKey(MonotonicFrameClock monotonicFrameClock) {
        return MonotonicFrameClock.Key;
    }
}
