package app.player;

/** An SVG element node (AndroidSVG's element base is package-private): it names its tag. */
public abstract class SvgNode {
    /**
     * Each subclass names its own tag; there is no shared default.
     */
    public abstract String getTagName();
}
