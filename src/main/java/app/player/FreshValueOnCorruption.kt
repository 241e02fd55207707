package app.player

import androidx.datastore.core.CorruptionException

/** A DataStore corruption handler that replaces the unreadable file's content with [freshValue]'s value. */
class FreshValueOnCorruption<T>(private val freshValue: () -> Any, private val kind: Int) : (CorruptionException) -> T {
    /**
     * The cast to T is unchecked and erased. A value of the wrong type fails only where the
     * store's data is used, not here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(ex: CorruptionException): T = freshValue() as T
}
