/*
 * Replays one AnimatedVisibility call from captured arguments: the instance stores the visibility
 * flag, modifier, transitions, label, content and the caller's changed flags, and invoke re-runs
 * AnimatedVisibility with them against whatever Composer it is given. It has the shape of a
 * Compose restart block, a function of a Composer and an int, so the same call can be made again
 * with a fresh composer. id picks a switch branch, but every branch makes the identical call.
 */
package app.player;

import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.internal.Lambda;

public final class ComposeLambdaWrapper extends Lambda implements Function2 {
    public final boolean visible;
    public final Modifier modifier;
    public final EnterTransition enter;
    public final ExitTransition exit;
    public final String label;
    public final Function3 content;
    /**
     * Changed-flag bits from the original call; each replay reuses them instead of the int passed
     * to invoke.
     */
    public final int changed;
    public final int id;

    public ComposeLambdaWrapper(boolean visible, Modifier modifier, EnterTransition enter, ExitTransition exit, String label, Function3 content, int changed, int id) {
        super(2);
        this.id = id;
        this.visible = visible;
        this.modifier = modifier;
        this.enter = enter;
        this.exit = exit;
        this.label = label;
        this.content = content;
        this.changed = changed;
    }

    /**
     * The second argument is unboxed but not used, since the flags come from the captured changed
     * value. For example, changed 6 becomes 6 | 1 = 7 before updateChangedFlags adjusts it, so bit
     * 0 is set on every replay. Returns Unit because a Kotlin Function2 must return a value.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (id) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AnimatedVisibilityKt.AnimatedVisibility(this.visible, this.modifier, this.enter, this.exit, this.label, this.content, composer, updateChangedFlags, 0);
                return Unit.INSTANCE;
            case 1:
                composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AnimatedVisibilityKt.AnimatedVisibility(this.visible, this.modifier, this.enter, this.exit, this.label, this.content, composer, updateChangedFlags, 0);
                return Unit.INSTANCE;
            default:
                composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AnimatedVisibilityKt.AnimatedVisibility(this.visible, this.modifier, this.enter, this.exit, this.label, this.content, composer, updateChangedFlags, 0);
                return Unit.INSTANCE;
        }
    }
}
