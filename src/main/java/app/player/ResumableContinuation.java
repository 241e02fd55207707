/*
 * Continuation extended with cancel, completeResume, tryResume and resumeWithBlock; the last two
 * pair a value with an onCancellation callback.
 */
package app.player;

import kotlin.jvm.functions.Function1;

import kotlin.coroutines.Continuation;

public interface ResumableContinuation extends Continuation {
    boolean cancel(Throwable cause);

    void completeResume(Object token);

    void resumeWithBlock(Function1 onCancellation, Object value);

    Object tryResume(Function1 onCancellation, Object value);
}
