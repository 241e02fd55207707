/*
 * Successful image state pairing the Painter to draw with the result it came from, with value
 * equality over both fields.
 */
package app.player;

import androidx.compose.ui.graphics.painter.Painter;

import kotlin.jvm.internal.Intrinsics;

public final class ImageSuccessState extends ImageState {
    public final Painter painter;
    public final ImageResult result;

    public ImageSuccessState(Painter painter, ImageResult result) {
        this.painter = painter;
        this.result = result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageSuccessState)) {
            return false;
        }
        ImageSuccessState other = (ImageSuccessState) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals.
        if (!Intrinsics.areEqual(this.painter, other.painter)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.result, other.result)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the two as painter hash × 31 + result hash; for example, hashes 2 and 5 give 2
        // × 31 + 5 = 67.
        return this.result.hashCode() + (this.painter.hashCode() * 31);
    }

    @Override
    public final Painter getPainter() {
        return this.painter;
    }

    @Override
    public final String toString() {
        return "Success(painter=" + this.painter + ", result=" + this.result + ")";
    }
}
