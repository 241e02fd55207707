/*
 * Two-argument composable lambda that draws navigation entry content through SaveableStateContent,
 * and mode chooses the path. Mode 0 is the body: it skips when allowed and otherwise wraps the
 * call in trace events. Any other mode ignores the flags it is given and calls the content again
 * with the stored flags, OR-ed with 1 and passed through updateChangedFlags.
 */
package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.saveable.SaveableStateHolder;
import kotlin.jvm.internal.Lambda;

public final class NavEntryContentComposable extends Lambda implements Function2 {
    public final int mode;
    public final SaveableStateHolder saveableStateHolder;
    public final Function2 $content;
    public final int $$changed;

    public NavEntryContentComposable(SaveableStateHolder saveableStateHolder, Function2 content, int changed, int mode) {
        super(2);
        this.mode = mode;
        this.saveableStateHolder = saveableStateHolder;
        this.$content = content;
        this.$$changed = changed;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        if (this.mode != 0) {
            Composer composer = (Composer)composerArg;
            ((Number)changedArg).intValue();
            SaveableStateContent.invoke(this.saveableStateHolder, this.$content, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
            return Unit.INSTANCE;
        }
        Composer composer = (Composer)composerArg;
        int changed = ((Number)changedArg).intValue();
        // The body is skipped only when the flags masked with 0xB equal 2 and the composer reports
        // that it is skipping.
        if ((changed & 0xB) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-52928304, changed, -1, "androidx.navigation.compose.LocalOwnersProvider.<anonymous> (NavBackStackEntryProvider.kt:51)");
            }
            // The flags for the call are derived from the stored ones. For example, 0x80 shifts
            // right by 3 to 0x10, which the 0x70 mask keeps, and OR 8 then gives 0x18.
            changed = this.$$changed >> 3 & 0x70 | 8;
            SaveableStateContent.invoke(this.saveableStateHolder, this.$content, composer, changed);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
