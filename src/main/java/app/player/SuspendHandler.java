/*
 * Contract for a suspending step that receives a flow collector.
 */
package app.player;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;

public interface SuspendHandler {
    Object process(FlowCollector flowCollector, Continuation continuation);
}
