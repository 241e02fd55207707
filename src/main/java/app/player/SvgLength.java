package app.player;

/** An SVG length: a number and its unit, such as 10 and "px" (AndroidSVG's Length is package-private). */
public final class SvgLength {
    public final float value;
    public final String unit;

    /**
     * The unit is not checked: any string, null included, is kept as given.
     */
    public SvgLength(float value, String unit) {
        this.value = value;
        this.unit = unit;
    }
}
