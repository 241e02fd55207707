/*
 * Mutable left, top, right, bottom rectangle that can be clipped in place and tested for
 * emptiness.
 */
package app.player;

import androidx.compose.ui.geometry.GeometryUtilsKt;

public final class MutableRect {
    public float bottom;
    public float left;
    public float right;
    public float top;

    public final boolean isEmpty() {
        return this.left >= this.right || this.top >= this.bottom;
    }

    /**
     * Clips to the given bounds. For example, (0,0,10,10) clipped by (5,5,20,20) becomes
     * (5,5,10,10). Clipping by a disjoint rect ends with left >= right or top >= bottom, so
     * isEmpty becomes true.
     */
    public final void intersect(float f, float f2, float f3, float f4) {
        this.left = Math.max(f, this.left);
        this.top = Math.max(f2, this.top);
        this.right = Math.min(f3, this.right);
        this.bottom = Math.min(f4, this.bottom);
    }

    @Override
    public final String toString() {
        return "MutableRect(" + GeometryUtilsKt.toStringAsFixed(this.left, 1) + ", " + GeometryUtilsKt.toStringAsFixed(this.top, 1) + ", " + GeometryUtilsKt.toStringAsFixed(this.right, 1) + ", " + GeometryUtilsKt.toStringAsFixed(this.bottom, 1) + ")";
    }
}
