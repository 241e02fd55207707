package app;

import kotlinx.coroutines.flow.FlowCollector;

/** The decompiler's name for kotlinx.coroutines' FlowCollector. */
public interface ValueCollector extends FlowCollector {
}
