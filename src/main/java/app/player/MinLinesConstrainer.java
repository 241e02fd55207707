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
public final class ScrollOffsetCalculator {
    public static ScrollOffsetCalculator cached;
    public final LayoutDirection measureScope;
    public final Density fontFamilies;
    public final TextStyle measuredStyle;
    public final TextStyle textStyle;
    public float baseOffset;
    public float stepWidth;
    public final FontFamily.Resolver textMeasurer;

    public ScrollOffsetCalculator(LayoutDirection measureScope, TextStyle textStyle, Density fontFamilies, FontFamily.Resolver textMeasurer) {
        // NaN marks the line metrics as not yet measured, so the first computeMinHeight call
        // measures them.
        this.baseOffset = Float.NaN;
        this.stepWidth = Float.NaN;
        this.measureScope = measureScope;
        this.fontFamilies = fontFamilies;
        this.textMeasurer = textMeasurer;
        this.textStyle = textStyle;
        this.measuredStyle = TextStyleKt.resolveDefaults(textStyle, measureScope);
    }

    /**
     * Copies the incoming constraints, replacing only one bound with the height computed for
     * stepCount lines.
     */
    public final long offsetFor(int stepCount, long baseStep) {
        int step = computeMinHeight(stepCount, baseStep);
        return ConstraintsKt.Constraints(ComposeBridges.minWidth(baseStep), ComposeBridges.maxWidth(baseStep), step, ComposeBridges.maxHeight(baseStep));
    }

    private int computeMinHeight(int stepCount, long baseStep) {
        float h = this.baseOffset;
        float lineHeight = this.stepWidth;
        if (Float.isNaN(h) || Float.isNaN(lineHeight)) {
            // The one-line and two-line samples are measured with the same style and size. Their
            // height difference is taken as the height of each extra line.
            h = ComposeBridges.paragraph("HHHHHHHHHH", this.measuredStyle, ConstraintsKt.Constraints(0, Constraints.Infinity, 0, Constraints.Infinity), this.fontFamilies, this.textMeasurer, 1).getHeight();
            float p2 = ComposeBridges.paragraph("HHHHHHHHHH\nHHHHHHHHHH", this.measuredStyle, ConstraintsKt.Constraints(0, Constraints.Infinity, 0, Constraints.Infinity), this.fontFamilies, this.textMeasurer, 2).getHeight();
            lineHeight = p2 - h;
            this.baseOffset = h;
            this.stepWidth = lineHeight;
        }
        // One line keeps the incoming minimum height.
        if (stepCount == 1) {
            return ComposeBridges.minHeight(baseStep);
        }
        // Example: first line 20 and line step 16 with three lines gives 20 + 16 * 2 = 52 before
        // clamping to the range 0 to maxHeight.
        float p = h + lineHeight * (stepCount - 1);
        int height = MathKt.roundToInt(p);
        if (height < 0) {
            height = 0;
        }
        int maxHeight = ComposeBridges.maxHeight(baseStep);
        if (height > maxHeight) {
            height = ComposeBridges.maxHeight(baseStep);
        }
        return height;
    }
}
