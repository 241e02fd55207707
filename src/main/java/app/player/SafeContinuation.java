/*
 * Lets a suspend call complete either synchronously or later: whichever of getOrThrowResult and
 * resumeWith reaches the shared result field first decides the outcome. If resumeWith stores a
 * value first, getOrThrowResult returns it directly; if getOrThrowResult runs first, it marks the
 * field suspended and the later resumeWith forwards the value to delegate. Every change goes
 * through compare-and-set on RESULT_UPDATER, so the two calls may race across threads.
 */
package app.player;

import kotlin.Result;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;

public final class SafeContinuation implements Continuation, CoroutineStackFrame {
    public final Continuation delegate;
    /**
     * Holds UNDECIDED, COROUTINE_SUSPENDED, RESUMED, a Result.Failure, or a plain value, and
     * changes only through RESULT_UPDATER.
     */
    private volatile Object result;

    /**
     * The caller supplies the starting marker, and the race logic below expects it to be
     * UNDECIDED.
     */
    public SafeContinuation(Continuation delegate, CoroutineSingletons result) {
        this.delegate = delegate;
        this.result = result;
    }

    @Override
    public final CoroutineStackFrame getCallerFrame() {
        Continuation continuation = this.delegate;
        if (!(continuation instanceof CoroutineStackFrame)) {
            return null;
        }
        return (CoroutineStackFrame) continuation;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.delegate.getContext();
    }

    public final Object getOrThrowResult() {
        Object resolveContinuation = CoroutineSingletons.COROUTINE_SUSPENDED;
        Object obj = this.result;
        CoroutineSingletons undecided = CoroutineSingletons.UNDECIDED;
        if (obj == undecided) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = RESULT_UPDATER;
            do {
                // Winning this swap tells the caller to suspend; losing means resumeWith stored a
                // value first, and that value is read below.
                if (atomicReferenceFieldUpdater.compareAndSet(this, undecided, resolveContinuation)) {
                    return resolveContinuation;
                }
            } while (atomicReferenceFieldUpdater.get(this) == undecided);
            obj = this.result;
        }
        // RESUMED means the value has already gone to the delegate, so the caller still reports
        // suspension.
        if (obj == CoroutineSingletons.RESUMED) {
            return resolveContinuation;
        }
        // A stored failure is rethrown unchecked rather than returned.
        if (obj instanceof Result.Failure) {
            throw sneakyThrow(((Result.Failure) obj).exception);
        }
        return obj;
    }

    @Override
    public final void resumeWith(Object obj) {
        while (true) {
            Object current = this.result;
            CoroutineSingletons undecided = CoroutineSingletons.UNDECIDED;
            if (current == undecided) {
                AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = RESULT_UPDATER;
                do {
                    // This runs when a resume arrives before anyone asks for the result: the value
                    // is parked so getOrThrowResult can return it synchronously.
                    if (atomicReferenceFieldUpdater.compareAndSet(this, undecided, obj)) {
                        return;
                    }
                } while (atomicReferenceFieldUpdater.get(this) == undecided);
                continue;
            }
            Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            if (current != suspended) {
                // Any state other than UNDECIDED or COROUTINE_SUSPENDED means a value was already
                // delivered, so a second resume fails.
                throw new IllegalStateException("Already resumed");
            }
            do {
                // Moving to RESUMED before calling the delegate ensures only one thread forwards
                // the value.
                if (RESULT_UPDATER.compareAndSet(this, suspended, CoroutineSingletons.RESUMED)) {
                    this.delegate.resumeWith(obj);
                    return;
                }
            } while (RESULT_UPDATER.get(this) == suspended);
        }
    }

    @Override
    public final StackTraceElement getStackTraceElement() {
        return null;
    }

    @Override
    public final String toString() {
        return "SafeContinuation for " + this.delegate;
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final AtomicReferenceFieldUpdater RESULT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(SafeContinuation.class, Object.class, "result");
}
