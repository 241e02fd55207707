package app.player;

import kotlin.coroutines.Continuation;

/**
 * Adapts ViewModelFactory to the DataStore interface.
 */
public final class DataStoreSource implements DataStore {
    public final ViewModelFactory dataStore;

    public DataStoreSource(ViewModelFactory dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public final SuspendHandler getData() {
        return dataStore.data;
    }

    @Override
    public final Object updateData(BinaryCallback transform, Continuation continuation) {
        // Wraps the caller's transform before passing it to the underlying update.
        TransformStep step = new TransformStep(transform, null, 0);
        return this.dataStore.updateData(step, continuation);
    }
}
