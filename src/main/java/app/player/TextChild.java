/*
 * Holds a text string as a child node, printed quoted as TextChild: 'text', and getNode returns
 * null.
 */
package app.player;

public final class TextChild extends NodeBase implements ChildNode {
    public String text;

    @Override
    public final String toString() {
        return new StringBuilder("TextChild: '").append(this.text).append("'").toString();
    }

    @Override
    public final Node getNode() {
        return null;
    }
}
