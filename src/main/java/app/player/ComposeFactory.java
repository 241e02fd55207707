package app.player;

import androidx.compose.runtime.Composer;

/**
 * Builds the indication drawer for an interaction node inside composition.
 */
public interface ComposeFactory {
   IndicationDrawer compose(final InteractionEvents node, final Composer composer);
}
