package app.player;

import java.util.concurrent.FutureTask;

/**
 * A periodic task: each run leaves the future pending, so it never completes with a value; a
 * failing run completes it with the failure, and the scheduler stops repeating it.
 */
public final class RepeatingTask extends FutureTask<Void> {
    public RepeatingTask(Runnable runnable) {
        super(runnable, null);
    }

    @Override
    public void run() {
        // runAndReset gives false when the runnable threw or the task was cancelled; the future
        // then keeps that outcome.
        if (!runAndReset()) {
            // Throwing keeps the scheduler from running the task again.
            throw new IllegalStateException("Periodic task failed or was cancelled");
        }
    }
}
