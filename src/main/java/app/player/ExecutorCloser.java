/*
 * Closes an ExecutorService by shutting it down and then blocking until it terminates. An
 * interrupt during the wait cancels running tasks, and the caller's interrupt flag is set again
 * afterwards.
 */
package app.player;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** Java 19's ExecutorService.close for this JDK: shut down, then wait until every task has ended. */
public final class ExecutorCloser {
    private ExecutorCloser() {
    }

    public static void close(ExecutorService executor) {
        if (executor.isTerminated()) {
            return;
        }
        executor.shutdown();
        boolean interrupted = false;
        while (!executor.isTerminated()) {
            try {
                executor.awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                // Only the first interrupt calls shutdownNow. The loop keeps waiting after it, so
                // close does not return before termination.
                if (!interrupted) {
                    executor.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
