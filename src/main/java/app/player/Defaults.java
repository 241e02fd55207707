/*
 * Exposes DEFAULT as zero and builds a DefaultEntry of zero when the class loads.
 */
package app.player;

public abstract class Defaults {
    public static final int DEFAULT = 0;

    static {
        new DefaultEntry(0);
    }
}
