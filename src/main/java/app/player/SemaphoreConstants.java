package app.player;

/**
 * Semaphore tuning values read from system properties, falling back to 100 spin cycles and a
 * segment size of 16.
 */
public abstract class SemaphoreConstants {
    public static final int maxSpinCycles = PlatformUtils.systemProp(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    /**
     * Cell markers are compared by identity, so each must stay a single shared instance.
     */
    public static final NamedSymbol permitState = new NamedSymbol("PERMIT", 2);
    public static final NamedSymbol takenState = new NamedSymbol("TAKEN", 2);
    public static final NamedSymbol brokenState = new NamedSymbol("BROKEN", 2);
    public static final NamedSymbol cancelledState = new NamedSymbol("CANCELLED", 2);
    public static final int segmentSize = PlatformUtils.systemProp(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
}
