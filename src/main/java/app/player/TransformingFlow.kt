package app.player

import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

/** The transform of a latest-value flow (`transformLatest`): run once per upstream value into the collector. */
fun interface TransformingFlow {
    /**
     * Called once per upstream value; a newer value cancels the call still running.
     */
    suspend fun transform(collector: FlowCollector<Any?>, value: Any?)
}

/** The cause a latest-value flow cancels its previous transform with. */
class CancellationError(message: String) : CancellationException(message)
