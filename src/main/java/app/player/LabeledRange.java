/*
 * Immutable label with start and end positions and a group index. The three-argument constructor
 * sets groupIndex to -1, meaning no group was given.
 */
package app.player;

public final class LabeledRange {
    public final String label;
    public final int start;
    public final int end;
    public final int groupIndex;

    public LabeledRange(String label, int start, int end) {
        this.label = label;
        this.start = start;
        this.end = end;
        this.groupIndex = -1;
    }

    public LabeledRange(String label, int start, int end, int groupIndex) {
        this.label = label;
        this.start = start;
        this.end = end;
        this.groupIndex = groupIndex;
    }
}
