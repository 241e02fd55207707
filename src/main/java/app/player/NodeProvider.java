/*
 * Contract for objects that hand out a Compose Modifier.Node.
 */
package app.player;

import androidx.compose.ui.Modifier;

public interface NodeProvider {

    Modifier.Node getNode();
}
