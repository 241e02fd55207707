/*
 * Runs one scroll adjustment on a ListScrollState as a coroutine body, chosen by variant. Variant
 * 0 jumps to a saved ScrollPosition, and variant 1 returns to the top only when no position is
 * saved. invoke builds a fresh copy through create and runs invokeSuspend, which returns
 * COROUTINE_SUSPENDED while scrollToItem is pending and is resumed at label 1 to finish.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.player

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

class PagedLoadCoroutine(
    val range: ScrollPosition?,
    val source: ListScrollState,
    completion: Continuation<*>?,
    val variant: Int
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Resume point: 0 before the scroll call and 1 after it; any other value throws
     * IllegalStateException.
     */
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        PagedLoadCoroutine(range, source, completion, variant)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as PagedLoadCoroutine).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return if (variant == 0) {
            // Restores the saved scroll position, if any
            if (label == 0) {
                result.getOrThrow()
                val range = range
                if (range != null) {
                    label = 1
                    // Scrolls to range.index with range.offset as the offset; a null range leaves
                    // the list where it is.
                    if (source.scrollToItem(range.index, range.offset, this) !== COROUTINE_SUSPENDED) {
                        Unit
                    } else {
                        COROUTINE_SUSPENDED
                    }
                } else {
                    Unit
                }
            } else if (label == 1) {
                // On resume, getOrThrow rethrows a failed or cancelled scroll.
                result.getOrThrow()
                Unit
            } else {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        } else {
            // Without a saved position, scrolls back to the top
            if (label == 0) {
                result.getOrThrow()
                // Scrolls only when needed: with no saved position and first visible index 5 it
                // goes to item 0, while at index 0 it does nothing.
                if (this.range == null && source.firstVisibleItemIndex > 0) {
                    label = 1
                    if (source.scrollToItem(0, 0, this) !== COROUTINE_SUSPENDED) {
                        Unit
                    } else {
                        COROUTINE_SUSPENDED
                    }
                } else {
                    Unit
                }
            } else if (label == 1) {
                result.getOrThrow()
                Unit
            } else {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }
}
