/*
 * Compose Saver that forwards save to a two-argument function and restore to a one-argument
 * function, both given at construction.
 */
package app.player;

import androidx.compose.runtime.saveable.Saver;
import androidx.compose.runtime.saveable.SaverScope;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LambdaSaver implements Saver {
    public final Lambda restoreFunction;
    public final Lambda saveFunction;

    public LambdaSaver(Function2 saveFunction, Function1 restoreFunction) {
        // Both arguments must also be Lambda instances, or the cast throws at
        // construction.
        this.saveFunction = (Lambda) saveFunction;
        this.restoreFunction = (Lambda) restoreFunction;
    }

    @Override
    public final Object restore(Object obj) {
        // Whatever the restore function returns, null included, is passed back unchanged.
        return ((Function1) restoreFunction).invoke(obj);
    }

    @Override
    public final Object save(SaverScope saverScope, Object obj) {
        // The save function gets the SaverScope and the value, and its result is what gets saved.
        return ((Function2) saveFunction).invoke(saverScope, obj);
    }
}
