/*
 * Holds a start offset and an end offset as immutable longs.
 */
package app.player;

public final class OffsetRange {
    public final long startOffset;
    public final long endOffset;

    public OffsetRange(long startOffset, long endOffset, int startAtDefaultLivePosition) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }
}
