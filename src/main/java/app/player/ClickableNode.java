package app.player;

/**
 * Modifier node that holds a click callback.
 */
public final class ClickableNode extends ModifierNode implements NodeProvider {
    public UnaryFunction onClick;
}
