/*
 * SVG container node whose tag name is switch.
 */
package app.player;

public final class SwitchStyle extends SvgContainer {
    @Override
    public final String getTagName() {
        return "switch";
    }
}
