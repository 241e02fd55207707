/*
 * Fixed window insets in pixels. Each side ignores density and layout direction, and the insets
 * are compared and hashed by value.
 */
package app.player;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

import androidx.compose.foundation.layout.WindowInsets;

public final class WindowInsetsValues implements WindowInsets {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public WindowInsetsValues(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final int getBottom(Density density) {
        return this.bottom;
    }

    /**
     * Left stays left in right-to-left layouts, because the direction is never consulted.
     */
    @Override
    public final int getLeft(Density density, LayoutDirection layoutDirection) {
        return this.left;
    }

    @Override
    public final int getRight(Density density, LayoutDirection layoutDirection) {
        return this.right;
    }

    @Override
    public final int getTop(Density density) {
        return this.top;
    }

    @Override
    public final int hashCode() {
        // Each side is folded in with factor 31; e.g. (1,2,3,4) gives ((1*31+2)*31+3)*31+4 =
        // 31810.
        return (((((this.left * 31) + this.top) * 31) + this.right) * 31) + this.bottom;
    }

    @Override
    public final String toString() {
        // For the example above this prints Insets(left=1, top=2, right=3, bottom=4).
        return "Insets(left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ')';
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another WindowInsetsValues can be equal; a different WindowInsets with the same
        // sides is not.
        if (!(obj instanceof WindowInsetsValues)) {
            return false;
        }
        WindowInsetsValues other = (WindowInsetsValues) obj;
        return this.left == other.left && this.top == other.top && this.right == other.right && this.bottom == other.bottom;
    }
}
