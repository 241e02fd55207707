/*
 * Both methods return the one MonotonicFrameClock.Key and ignore the clock argument; keyFor
 * delegates to clockKey.
 */
package app.player;

import kotlin.coroutines.CoroutineContext;

import androidx.compose.runtime.MonotonicFrameClock;

public abstract class MonotonicClockKeys {
    static {
        MonotonicFrameClock.Key key = MonotonicFrameClock.Key;
    }

    public static CoroutineContext.Key keyFor(MonotonicFrameClock monotonicFrameClock) {
        return clockKey(monotonicFrameClock);
    }

    /**
     * The argument is never read, so null is accepted and the result is the same for every clock.
     */
    public static CoroutineContext.Key clockKey(MonotonicFrameClock monotonicFrameClock) {
        return MonotonicFrameClock.Key;
    }
}
