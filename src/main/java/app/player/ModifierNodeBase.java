package app.player;

import androidx.compose.ui.Modifier;

/** The decompiler's name for androidx.compose.ui.Modifier.Node. */
public abstract class ModifierNodeBase extends Modifier.Node {
}
