package app.player

import android.content.Context
import androidx.datastore.core.DataStore
import com.torbevio.cbplayer.core.cache.CacheRecord
import com.torbevio.cbplayer.core.cache.LocalCacheState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/** Small answers of the provider kept with the time they were stored (DataStore `local_cache.pb`). */
class LocalCache(private val dataStore: DataStore<LocalCacheState>, private val context: Context) {
    /** The value stored under [key] if it is at most [maxAgeMs] old. */
    suspend fun get(key: String, maxAgeMs: Long, now: Long = System.currentTimeMillis()): String? {
        // A missing key returns null before any age check.
        val record = dataStore.data.first().entriesMap[key] ?: return null
        // The age test is inclusive: a value stored at 1000 with maxAgeMs 500 is returned at 1500
        // and is null at 1501. An expired entry stays stored, because get never removes it.
        return record.value.takeIf { now - record.storedAtMs <= maxAgeMs }
    }

    suspend fun put(key: String, value: String, now: Long = System.currentTimeMillis()) {
        dataStore.updateData {
            // putEntries replaces any entry already under key, which resets its stored time to
            // now.
            it.toBuilder().putEntries(key, CacheRecord.newBuilder().setValue(value).setStoredAtMs(now).build()).build()
        }
    }

    /** Waits [timeMs] (not at all when 0), then reads the stored entries. */
    suspend fun await(timeMs: Long): CacheSnapshot {
        // A negative time is treated like 0.
        if (timeMs > 0) delay(timeMs)
        // readAtMs is taken after the read finishes.
        return CacheSnapshot(dataStore.data.first().entriesMap, System.currentTimeMillis())
    }

    suspend fun clear() {
        dataStore.updateData { LocalCacheState.getDefaultInstance() }
    }
}

/** The cache's entries as read at [readAtMs]. */
class CacheSnapshot(val entries: Map<String, CacheRecord>, val readAtMs: Long)
