package app.player;

/* Builds constraints whose minimum height fits a given number of text lines; the line metrics are measured once and cached. */
public final class ScrollOffsetCalculator {
    public static ScrollOffsetCalculator cached;
    public final MeasureContext measureScope;
    public final FontFamilyList fontFamilies;
    public final TextStyleSpec measuredStyle;
    public final TextStyleSpec textStyle;
    public float baseOffset;
    public float stepWidth;
    public final TextMeasureSource textMeasurer;

    public ScrollOffsetCalculator(MeasureContext measureScope, TextStyleSpec textStyle, FontFamilyList fontFamilies, TextMeasureSource textMeasurer) {
        // NaN marks the line metrics as not yet measured, so the first computeMinHeight call
        // measures them.
        this.baseOffset = Float.NaN;
        this.stepWidth = Float.NaN;
        this.measureScope = measureScope;
        this.fontFamilies = fontFamilies;
        this.textMeasurer = textMeasurer;
        this.textStyle = textStyle;
        this.measuredStyle = DispatchersProvider.derive(textStyle, measureScope);
    }

    /**
     * Copies the incoming constraints, replacing only one bound with the height computed for
     * stepCount lines.
     */
    public final long offsetFor(int stepCount, long baseStep) {
        int step = computeMinHeight(stepCount, baseStep);
        return ColorConverter.constraintsOf(ConstraintValues.minWidth(baseStep), ConstraintValues.minHeight(baseStep), step, ConstraintValues.maxHeight(baseStep));
    }

    private int computeMinHeight(int stepCount, long baseStep) {
        float h = this.baseOffset;
        float lineHeight = this.stepWidth;
        if (Float.isNaN(h) || Float.isNaN(lineHeight)) {
            // The one-line and two-line samples are measured with the same style and size. Their
            // height difference is taken as the height of each extra line.
            h = DelayUtils.measureParagraph(SampleTexts.oneLine, this.measuredStyle, ColorConverter.packedSize(0, 0, 15), this.fontFamilies, this.textMeasurer, 1, 96).height();
            float p2 = DelayUtils.measureParagraph(SampleTexts.twoLines, this.measuredStyle, ColorConverter.packedSize(0, 0, 15), this.fontFamilies, this.textMeasurer, 2, 96).height();
            lineHeight = p2 - h;
            this.baseOffset = h;
            this.stepWidth = lineHeight;
        }
        // One line returns the incoming maxWidth rather than a measured height.
        if (stepCount == 1) {
            return ConstraintValues.maxWidth(baseStep);
        }
        // Example: first line 20 and line step 16 with three lines gives 20 + 16 * 2 = 52 before
        // clamping to the range 0 to maxHeight.
        float p = h + lineHeight * (stepCount - 1);
        int height = MathKt.roundToInt(p);
        if (height < 0) {
            height = 0;
        }
        int maxHeight = ConstraintValues.maxHeight(baseStep);
        if (height > maxHeight) {
            height = ConstraintValues.maxHeight(baseStep);
        }
        return height;
    }
}
