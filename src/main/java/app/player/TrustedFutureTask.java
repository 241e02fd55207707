package app.player;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** A one-shot task whose future completes with the callable's result. */
public final class TrustedFutureTask<V> extends FutureTask<V> {
    /**
     * The callable runs at most once; later run() calls leave the result as it is.
     */
    public TrustedFutureTask(Callable<V> callable) {
        super(callable);
    }
}
