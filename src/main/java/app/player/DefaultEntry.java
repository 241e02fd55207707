package app.player;

/** An entry holding one int default (Defaults builds the entry for 0). */
public final class DefaultEntry {
    /**
     * Fixed once built; any int is accepted, negatives included.
     */
    public final int value;

    public DefaultEntry(int value) {
        this.value = value;
    }
}
