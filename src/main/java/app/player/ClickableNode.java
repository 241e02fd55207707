/*
 * Modifier node that carries a replaceable one-argument click callback in a public field.
 */
package app.player;

import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function1;

public final class ClickableNode extends Modifier.Node implements NodeProvider {
    public Function1 onClick;
}
