/*
 * Returns the unset-time constant for any timestamp iterator, ignoring the iterator itself.
 */
package app.player;

import androidx.media3.common.C;
import androidx.media3.common.util.TimestampIterator;

public abstract class TimestampUtil {
    public static long unsetTimestamp(TimestampIterator iterator) {
        return C.TIME_UNSET;
    }
}
