/*
 * Scheduled executor that wraps every submitted task before handing it to the underlying executor.
 * It returns a future that pairs the wrapped task with that executor's own scheduled future. The
 * same delegate is also passed to ForwardingExecutor.
 */
package app.player;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledExecutorWrapper extends ForwardingExecutor implements ScheduledExecutorService {
    public final ScheduledExecutorService delegate;

    public ScheduledExecutorWrapper(ScheduledExecutorService executor) {
        super(executor);
        this.delegate = executor;
    }

    @Override
    public final void close() {
        ExecutorCloser.close(this);
    }

    @Override
    public final ScheduledFuture schedule(Callable callable, long j, TimeUnit timeUnit) {
        // One-shot tasks become a TrustedFutureTask; the same task object is both scheduled and
        // held by the returned future.
        TrustedFutureTask task = new TrustedFutureTask(callable);
        return new ScheduledTaskFuture(task, delegate.schedule(task, j, timeUnit));
    }

    @Override
    public final ScheduledFuture scheduleAtFixedRate(Runnable runnable, long j, long j2, TimeUnit timeUnit) {
        // Repeating schedules wrap the runnable in a RepeatingTask instead, and both timing
        // arguments pass through unchanged.
        RepeatingTask task = new RepeatingTask(runnable);
        return new ScheduledTaskFuture(task, delegate.scheduleAtFixedRate(task, j, j2, timeUnit));
    }

    @Override
    public final ScheduledFuture scheduleWithFixedDelay(Runnable runnable, long j, long j2, TimeUnit timeUnit) {
        RepeatingTask task = new RepeatingTask(runnable);
        return new ScheduledTaskFuture(task, delegate.scheduleWithFixedDelay(task, j, j2, timeUnit));
    }

    @Override
    public final ScheduledFuture schedule(Runnable runnable, long j, TimeUnit timeUnit) {
        // A Runnable is first turned into a Callable that returns null, so it takes the same
        // one-shot path.
        TrustedFutureTask task = new TrustedFutureTask(Executors.callable(runnable, null));
        return new ScheduledTaskFuture(task, delegate.schedule(task, j, timeUnit));
    }
}
