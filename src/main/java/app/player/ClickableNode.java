package app.player;

import androidx.compose.ui.Modifier;

/**
 * Modifier node that holds a click callback.
 */
public final class ClickableNode extends Modifier.Node implements NodeProvider {
    public UnaryFunction onClick;
}
