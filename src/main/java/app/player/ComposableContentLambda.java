/*
 * Holds the arguments of one text composable call so Compose can restart it: invoking it with a
 * Composer repeats ComposeBridges.basicText with the stored text, modifier, style, colors
 * function, variant, enabled flag and line limits.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableContentLambda extends Lambda implements Function2 {
    public final String text;
    public final Modifier modifier;
    public final TextStyle typography;
    public final Function1 colors;
    public final int variant;
    public final boolean enabled;
    public final int maxLines;
    public final int minLines;
    /**
     * Change flags from the original call, reused on every restart.
     */
    public final int changedBits;

    public ComposableContentLambda(String text, Modifier modifier, TextStyle typography, Function1 colors,
                                   int variant, boolean enabled, int maxLines, int minLines, int changedBits) {
        super(2);
        this.text = text;
        this.modifier = modifier;
        this.typography = typography;
        this.colors = colors;
        this.variant = variant;
        this.enabled = enabled;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Setting the lowest bit marks the restart as forced, and updateChangedFlags adjusts the
        // stored flags for a restarted call before they reach basicText.
        ComposeBridges.basicText(this.text, this.modifier, this.typography, this.colors, this.variant, this.enabled, this.maxLines, this.minLines, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
        return Unit.INSTANCE;
    }
}
