/*
 * Declares one way to build an IndicationInstance from an InteractionSource inside a Compose
 * composition.
 */
package app.player;

import androidx.compose.foundation.IndicationInstance;
import androidx.compose.foundation.interaction.InteractionSource;

import androidx.compose.runtime.Composer;

public interface ComposeFactory {
   IndicationInstance compose(final InteractionSource interactionSource, final Composer composer);
}
