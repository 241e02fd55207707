/*
 * Mutable holder for the four values a draw pass uses (density, layout direction, canvas and
 * size), with value equality over all four.
 */
package app.player;

import androidx.compose.ui.geometry.GeometryUtilsKt;
import androidx.compose.ui.graphics.Canvas;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;
import kotlin.jvm.internal.Intrinsics;

public final class DrawParams {
    /**
     * Width and height are stored as two float bit patterns in one long: the high 32 bits hold the
     * width and the low 32 bits the height, which is how toString unpacks them.
     */
    public long sizePacked;
    public LayoutDirection layoutDirection;
    public Canvas canvas;
    public Density density;

    @Override
    public final int hashCode() {
        // Folds density, direction and canvas with factor 31, then adds the long size folded to an
        // int as Long.hashCode does; all three object fields must be set, since each is
        // dereferenced.
        int i = this.density.hashCode() * 31;
        int i1 = (this.layoutDirection.hashCode() + i) * 31;
        int i2 = (this.canvas.hashCode() + i1) * 31;
        long size = this.sizePacked;
        return (int) (size ^ (size >>> 32)) + i2;
    }

    @Override
    public final String toString() {
        return "DrawParams(density=" + this.density + ", layoutDirection=" + this.layoutDirection + ", canvas=" + this.canvas + ", size=Size(" + GeometryUtilsKt.toStringAsFixed(Float.intBitsToFloat((int) (this.sizePacked >>> 32)), 1) + ", " + GeometryUtilsKt.toStringAsFixed(Float.intBitsToFloat((int) this.sizePacked), 1) + "))";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DrawParams)) {
            return false;
        }
        DrawParams other = (DrawParams) obj;
        if (!Intrinsics.areEqual(this.density, other.density)) {
            return false;
        }
        if (this.layoutDirection != other.layoutDirection) {
            return false;
        }
        if (!Intrinsics.areEqual(this.canvas, other.canvas)) {
            return false;
        }
        if (this.sizePacked != other.sizePacked) {
            return false;
        }
        return true;
    }
}
