/*
 * Restart lambda that re-runs the distance text composable with the captured distance whenever
 * Compose recomposes it.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

public final class DoubleParamComposable extends Lambda implements Function2 {
    public final double $distanceMeters;
    public final int $$changed;

    /**
     * The changed mask comes first and the distance second, the reverse of the field order.
     */
    public DoubleParamComposable(int i, double d) {
        super(2);
        this.$distanceMeters = d;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The captured mask gets bit 0 set, which forces the restarted call to recompose.
        SettingsScreenKt.distanceText(this.$distanceMeters, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
