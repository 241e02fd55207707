/*
 * A flow collector whose emit does one of two things, chosen by type. With type 0 it cancels and
 * joins the job stored in a JobHolder, then launches a new coroutine that hands the value to a
 * TransformingFlow. With any other type it reads the value as a focus flag for a movie item and
 * shows or hides that item's details. The four untyped fields are cast differently in each branch,
 * so a field combination that does not match type fails with a ClassCastException when emit runs.
 */
package app.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class BranchCollector(
    val holder: Any?,
    val scopeOrContainer: Any?,
    val sourceOrEntry: Any?,
    val collectorOrSheet: Any?,
    val type: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (type) {
            0 -> {
                // holder = JobHolder, scopeOrContainer = scope, sourceOrEntry = TransformingFlow, collectorOrSheet = collector
                val jobHolder = holder as JobHolder
                // The join waits until the previous transform has fully finished, so the old job
                // is over before the new one begins.
                jobHolder.job?.let { j ->
                    j.cancel(CancellationError("Child of the scoped flow was cancelled"))
                    j.join()
                }
                val scope = scopeOrContainer as CoroutineScope
                val flow = sourceOrEntry as TransformingFlow
                val collector = collectorOrSheet as FlowCollector<Any?>
                // UNDISPATCHED runs the new coroutine on the caller's thread up to its first
                // suspension, so transform starts before emit returns. The job is stored so that
                // the next emit can cancel it.
                jobHolder.job = scope.launch(start = CoroutineStart.UNDISPATCHED) {
                    flow.transform(collector, value)
                }
            }
            else -> {
                // holder = MovieViewHolder, scopeOrContainer = DetailsContainer, sourceOrEntry = MovieEntry, collectorOrSheet = CustomBottomSheet
                val hasFocus = value as Boolean
                val entry = sourceOrEntry as MovieEntry
                val h = holder as MovieViewHolder
                // Details open only when the item gains focus and the holder's poster
                // container is shown; otherwise they are hidden.
                if (hasFocus && h.isPosterShown()) {
                    MovieAdapter.showDetails(
                        scopeOrContainer as DetailsContainer,
                        h,
                        entry.movie(),
                        collectorOrSheet as CustomBottomSheet,
                        entry.position
                    )
                } else {
                    MovieAdapter.hideDetails(h)
                }
            }
        }
    }
}
