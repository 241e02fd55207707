/*
 * Wraps an ExecutorService and passes each interface call straight to it, returning its results
 * and exceptions unchanged. A subclass then overrides only the calls whose behaviour it changes.
 * The wrapped executor is set once at construction and never replaced. It holds all the threads,
 * queued tasks and shutdown state, so this wrapper's lifecycle is the lifecycle of the executor it
 * holds.
 */
package app.player;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** An executor service that hands every call to the one it wraps. */
public abstract class ForwardingExecutor implements ExecutorService {
    /**
     * Every forwarded call goes to this executor, so a shutdown made through another reference to
     * it also shows here in isShutdown and isTerminated.
     */
    private final ExecutorService executor;

    public ForwardingExecutor(ExecutorService executor) {
        // The argument is not checked, so a null executor fails only at the first forwarded call,
        // with a NullPointerException.
        this.executor = executor;
    }

    /** Shuts the executor down and waits for its tasks to end (as Java 19's ExecutorService.close). */
    public void close() {
        ExecutorCloser.close(this);
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    @Override
    public void shutdown() {
        executor.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        // The returned list holds the tasks the wrapped executor had queued but never started.
        return executor.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return executor.submit(task, result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return executor.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return executor.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return executor.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return executor.invokeAny(tasks, timeout, unit);
    }
}
