package app.player;

import java.util.ArrayList;
import java.util.List;

/** An SVG element that holds child elements (AndroidSVG's container base is package-private). */
public abstract class SvgContainer extends SvgNode {
    /**
     * Public and mutable: builders add children to this list directly.
     */
    public final List<SvgNode> children = new ArrayList<>();
}
