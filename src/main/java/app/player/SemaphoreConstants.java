/*
 * Semaphore constants: four marker symbols for slot states and two tuning values read from system
 * properties when the class loads.
 */
package app.player;

import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.SystemPropsKt;

public abstract class SemaphoreConstants {
    /**
     * Defaults to 100 when the property is unset, with 1 as the lowest accepted value.
     */
    public static final int maxSpinCycles = SystemPropsKt.systemProp("kotlinx.coroutines.semaphore.maxSpinCycles", 100, 1, Integer.MAX_VALUE);
    public static final Symbol permitState = new Symbol("PERMIT");
    public static final Symbol takenState = new Symbol("TAKEN");
    public static final Symbol brokenState = new Symbol("BROKEN");
    public static final Symbol cancelledState = new Symbol("CANCELLED");
    /**
     * Same bounds, with a default of 16.
     */
    public static final int segmentSize = SystemPropsKt.systemProp("kotlinx.coroutines.semaphore.segmentSize", 16, 1, Integer.MAX_VALUE);
}
