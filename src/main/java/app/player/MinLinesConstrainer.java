/*
 * Derives a minimum text height from a style, layout direction, density and font resolver.
 * constraintsFor delegates to computeMinHeight, which on its first call measures a one-line and a
 * two-line sample paragraph; later calls reuse those numbers for any line count. The style,
 * density and resolver are final, so the cached heights stay valid for the instance's whole
 * lifetime.
 */
package app.player;

import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.TextStyleKt;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.ConstraintsKt;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;
import kotlin.math.MathKt;

/* Builds constraints whose minimum height fits a given number of text lines; the line metrics are measured once and cached. */
public final class MinLinesConstrainer {
    public static MinLinesConstrainer cached;
    public final LayoutDirection layoutDirection;
    public final Density screenDensity;
    public final TextStyle measuredStyle;
    public final TextStyle textStyle;
    /**
     * NaN until the first measurement; if either field is still NaN, both are measured again.
     */
    public float oneLineHeight;
    public float extraLineHeight;
    public final FontFamily.Resolver fontResolver;

    public MinLinesConstrainer(LayoutDirection layoutDirection, TextStyle textStyle, Density screenDensity, FontFamily.Resolver fontResolver) {
        this.oneLineHeight = Float.NaN;
        this.extraLineHeight = Float.NaN;
        this.layoutDirection = layoutDirection;
        this.screenDensity = screenDensity;
        this.fontResolver = fontResolver;
        this.textStyle = textStyle;
        // Defaults are resolved against the layout direction once, here, and this resolved style
        // is the one that is measured.
        this.measuredStyle = TextStyleKt.resolveDefaults(textStyle, layoutDirection);
    }

    /**
     * Copies the incoming constraints, replacing only one bound with the height computed for
     * lineCount lines.
     */
    public final long constraintsFor(int lineCount, long parentConstraints) {
        int step = computeMinHeight(lineCount, parentConstraints);
        return ConstraintsKt.Constraints(ComposeBridges.minWidth(parentConstraints), ComposeBridges.maxWidth(parentConstraints), step, ComposeBridges.maxHeight(parentConstraints));
    }

    private int computeMinHeight(int lineCount, long parentConstraints) {
        float h = this.oneLineHeight;
        float lineHeight = this.extraLineHeight;
        if (Float.isNaN(h) || Float.isNaN(lineHeight)) {
            h = ComposeBridges.paragraph("HHHHHHHHHH", this.measuredStyle, ConstraintsKt.Constraints(0, Constraints.Infinity, 0, Constraints.Infinity), this.screenDensity, this.fontResolver, 1).getHeight();
            float p2 = ComposeBridges.paragraph("HHHHHHHHHH\nHHHHHHHHHH", this.measuredStyle, ConstraintsKt.Constraints(0, Constraints.Infinity, 0, Constraints.Infinity), this.screenDensity, this.fontResolver, 2).getHeight();
            // The two-line height minus the one-line height is what each further line adds; for
            // example, 38 minus 20 gives 18.
            lineHeight = p2 - h;
            this.oneLineHeight = h;
            this.extraLineHeight = lineHeight;
        }
        // One line keeps the incoming minimum height.
        if (lineCount == 1) {
            return ComposeBridges.minHeight(parentConstraints);
        }
        // With 20 and 18, three lines give 20 + 18 × 2 = 56. A count of 0 gives 2, and a negative
        // count can go below zero, which the next check clamps to 0.
        float p = h + lineHeight * (lineCount - 1);
        int height = MathKt.roundToInt(p);
        if (height < 0) {
            height = 0;
        }
        int maxHeight = ComposeBridges.maxHeight(parentConstraints);
        // A height above the parent maximum is cut to that maximum, so with maxHeight 50 the 56
        // above becomes 50 and the minimum never exceeds the maximum.
        if (height > maxHeight) {
            height = ComposeBridges.maxHeight(parentConstraints);
        }
        return height;
    }
}
