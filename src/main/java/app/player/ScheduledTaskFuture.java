/*
 * Pairs the future of a scheduled task with the scheduler's own future so that one object answers
 * both sides. Status, results and waiting come from task, while delay and queue order come from
 * scheduledFuture. Cancelling goes to task first and reaches the scheduler's future only when that
 * succeeds.
 */
package app.player;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A scheduled job: its result comes from the task, its delay from the scheduler's future. */
public final class ScheduledTaskFuture<V> implements ScheduledFuture<V> {
    public final Future<V> task;
    public final ScheduledFuture<?> scheduledFuture;

    public ScheduledTaskFuture(Future<V> task, ScheduledFuture<?> scheduledFuture) {
        this.task = task;
        this.scheduledFuture = scheduledFuture;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // The result is the task's alone: if the task has already finished or was cancelled, false
        // comes back and the scheduler's future is left untouched.
        boolean cancelled = task.cancel(mayInterruptIfRunning);
        if (cancelled) {
            // The scheduler's copy is cancelled too so a repeating job stops being scheduled.
            scheduledFuture.cancel(mayInterruptIfRunning);
        }
        return cancelled;
    }

    @Override
    public boolean isCancelled() {
        return task.isCancelled();
    }

    @Override
    public boolean isDone() {
        return task.isDone();
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return task.get();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return task.get(timeout, unit);
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // Delay and ordering both follow the scheduler's future, so two wrappers compare by when
        // the scheduler runs them, whatever their tasks' state.
        return scheduledFuture.getDelay(unit);
    }

    @Override
    public int compareTo(Delayed other) {
        return scheduledFuture.compareTo(other);
    }
}
