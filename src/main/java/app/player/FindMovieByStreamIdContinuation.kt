/*
 * Keeps the saved locals and resume point of a suspended findMovieByStreamId call on one
 * repository; resuming stores the result and re-enters that function with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.player

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FindMovieByStreamIdContinuation(
    private val repository: XtreamContentRepository,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var savedInt: Int = 0
    var savedObject: Any? = null
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        return repository.findMovieByStreamId(0, this)
    }
}
