/*
 * Drives loading of series data for a SeriesViewModel as a coroutine body, chosen by variant.
 * Variant 0 only calls loadSeries, and variant 1 calls syncSeries and then loadSeries. Each
 * suspending call gets this instance as its continuation; when it suspends, invokeSuspend returns
 * COROUTINE_SUSPENDED and is re-entered with the call's result, with label showing which call was
 * pending. invoke always starts a fresh copy from create.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.player

import com.torbevio.cbplayer.feature.series.SeriesViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

class SeriesLoadCoroutine(
    val viewModel: SeriesViewModel,
    val request: SeriesItem,
    completion: Continuation<*>?,
    val variant: Int
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Resume point: 0 before any call, 1 while the first call is pending, and 2 while loadSeries
     * is pending in variant 1.
     */
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        SeriesLoadCoroutine(viewModel, request, completion, variant)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as SeriesLoadCoroutine).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return if (variant == 0) {
            if (label == 0) {
                result.getOrThrow()
                label = 1
                if (SeriesViewModel.loadSeries(viewModel, request, this) !== COROUTINE_SUSPENDED) {
                    Unit
                } else {
                    COROUTINE_SUSPENDED
                }
            } else if (label == 1) {
                result.getOrThrow()
                Unit
            } else {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        } else {
            val cancellationSignal: Any? = COROUTINE_SUSPENDED
            // Labels above 2 are rejected before any work starts.
            if (label != 0 && label != 1 && label != 2) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            if (label == 0) {
                // A failure delivered before the first step is checked outside the try, so it
                // propagates.
                result.getOrThrow()
            }
            // Failures of either step are swallowed
            try {
                // Sync and load share one try, so a sync failure, whether thrown directly or
                // rethrown on resume at label 1, skips loadSeries entirely.
                if (label == 0) {
                    label = 1
                    if (SeriesViewModel.syncSeries(viewModel, request, this) !== cancellationSignal) {
                        // When syncSeries completes without suspending, loadSeries runs in the
                        // same invocation.
                        label = 2
                        if (SeriesViewModel.loadSeries(viewModel, request, this) !== cancellationSignal) {
                            Unit
                        } else {
                            cancellationSignal
                        }
                    } else {
                        cancellationSignal
                    }
                } else if (label == 1) {
                    // Resuming after the sync, its result is checked first, then loading starts.
                    result.getOrThrow()
                    label = 2
                    if (SeriesViewModel.loadSeries(viewModel, request, this) !== cancellationSignal) {
                        Unit
                    } else {
                        cancellationSignal
                    }
                } else {
                    result.getOrThrow()
                    Unit
                }
            } catch (e: Exception) {
                Unit
            }
        }
    }
}
