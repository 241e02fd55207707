package app.player;

import androidx.compose.runtime.saveable.Saver;
import androidx.compose.runtime.saveable.SaverScope;
import kotlin.jvm.internal.Lambda;

/**
 * Compose Saver that forwards save and restore to two stored function objects, so any pair of
 * lambdas can be used as a saver.
 */
public final class LambdaSaver implements Saver {
    public final Lambda restoreFunction;
    public final Lambda saveFunction;

    public LambdaSaver(SuspendFunction2 saveFunction, UnaryFunction restoreFunction) {
        // Both arguments must also be Lambda instances, or the cast throws at
        // construction.
        this.saveFunction = (Lambda) saveFunction;
        this.restoreFunction = (Lambda) restoreFunction;
    }

    @Override
    public final Object restore(Object obj) {
        return ((UnaryFunction) restoreFunction).invoke(obj);
    }

    @Override
    public final Object save(SaverScope saverScope, Object obj) {
        return ((SuspendFunction2) saveFunction).invoke(saverScope, obj);
    }
}
