/*
 * SVG line element node holding four length values.
 */
package app.player;

public final class LineStyle extends SvgNode {
    public SvgLength primaryStyle;
    public SvgLength secondaryStyle;
    public SvgLength tertiaryStyle;
    public SvgLength quaternaryStyle;

    @Override
    public final String getTagName() {
        return "line";
    }
}
