/*
 * Forwards both DataStore operations, reading the data flow and applying an update transform,
 * unchanged to the wrapped store, so callers see exactly its values, ordering and errors.
 */
package app.player;

import androidx.datastore.core.DataStore;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

/**
 * Adapts FileDataStore to the DataStore interface.
 */
public final class DataStoreSource implements DataStore {
    public final DataStore dataStore;

    public DataStoreSource(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public final Flow getData() {
        return dataStore.getData();
    }

    @Override
    public final Object updateData(Function2 transform, Continuation continuation) {
        return this.dataStore.updateData(transform, continuation);
    }
}
