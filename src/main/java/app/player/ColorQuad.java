/*
 * Immutable set of four packed color longs, one per corner, compared by value. copy builds a new
 * quad in which any argument equal to the sentinel 16 keeps this quad's color for that corner, so
 * a caller can change some corners and leave the rest.
 */
package app.player;

public final class ColorQuad {
    public final long bottomLeft;
    public final long bottomRight;
    public final long topLeft;
    public final long topRight;

    /**
     * The arguments run clockwise from the top left: topLeft, topRight, bottomRight, bottomLeft.
     * Swapping two of them still compiles, since all are long.
     */
    public ColorQuad(long topLeft, long topRight, long bottomRight, long bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof ColorQuad)) {
            return false;
        }
        ColorQuad colorQuad = (ColorQuad) obj;
        if (this.topLeft != colorQuad.topLeft) {
            return false;
        }
        if (this.topRight != colorQuad.topRight) {
            return false;
        }
        if (this.bottomRight != colorQuad.bottomRight) {
            return false;
        }
        return this.bottomLeft == colorQuad.bottomLeft;
    }

    @Override
    public final int hashCode() {
        // Equals ((topLeft * 31 + topRight) * 31 + bottomRight) * 31 + bottomLeft over the Long
        // hashes, written with bottomLeft added first.
        return Long.hashCode(this.bottomLeft) + (((Long.hashCode(this.topLeft) * 31 + Long.hashCode(this.topRight)) * 31 + Long.hashCode(this.bottomRight)) * 31);
    }

    /** Returns a copy; unspecified colors keep the current value. */
    public final ColorQuad copy(long topLeft, long topRight, long bottomRight, long bottomLeft) {
        long resolvedTopRight;
        long resolvedBottomRight;
        long unspecified = 16L; // Color.Unspecified.value
        // For example, copy(16, c, 16, 16) returns a quad equal to this one except that topRight
        // is c.
        long resolvedTopLeft = topLeft == unspecified ? this.topLeft : topLeft;
        if (topRight != unspecified) {
            resolvedTopRight = topRight;
        } else {
            resolvedTopRight = this.topRight;
        }
        if (bottomRight != unspecified) {
            resolvedBottomRight = bottomRight;
        } else {
            resolvedBottomRight = this.bottomRight;
        }
        // The parameter itself is overwritten here, while the other three corners use locals.
        if (bottomLeft == unspecified) {
            bottomLeft = this.bottomLeft;
        }
        return new ColorQuad(resolvedTopLeft, resolvedTopRight, resolvedBottomRight, bottomLeft);
    }
}
