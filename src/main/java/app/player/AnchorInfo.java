/*
 * Immutable value pairing a resolved text direction with a character offset and the id of a
 * selectable. equals, hashCode and toString each cover all three fields, so two anchors are equal
 * only when direction, offset and id all match.
 */
package app.player;

import androidx.compose.ui.text.style.ResolvedTextDirection;

public final class AnchorInfo {
    public final ResolvedTextDirection direction;
    public final int offset;
    public final long selectableId;

    public AnchorInfo(ResolvedTextDirection direction, int offset, long selectableId) {
        this.direction = direction;
        this.offset = offset;
        this.selectableId = selectableId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnchorInfo)) {
            return false;
        }
        AnchorInfo anchorInfo = (AnchorInfo) obj;
        if (this.direction != anchorInfo.direction) {
            return false;
        }
        if (this.offset != anchorInfo.offset) {
            return false;
        }
        return this.selectableId == anchorInfo.selectableId;
    }

    @Override
    public final int hashCode() {
        // direction must be non-null here, or hashCode throws NullPointerException. The fields
        // combine with the multiplier 31, so a direction hash of 5 and an offset of 2 give 5 * 31
        // + 2 = 157 before the id is mixed in.
        int hashCode = (this.direction.hashCode() * 31) + this.offset;
        long id = this.selectableId;
        // The long id is folded into an int the way Long.hashCode does it, high word XOR low word,
        // so an id of 0x100000002 contributes 1 ^ 2 = 3.
        return (hashCode * 31) + ((int) (id ^ (id >>> 32)));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AnchorInfo(direction=");
        sb.append(this.direction);
        sb.append(", offset=");
        sb.append(this.offset);
        sb.append(", selectableId=");
        return sb.append(this.selectableId).append(')').toString();
    }
}
