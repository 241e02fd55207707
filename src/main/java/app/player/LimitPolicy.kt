package app.player

import androidx.datastore.core.CorruptionException

/** A DataStore corruption handler that gives up: the read fails with the corruption. */
class LimitPolicy<T>(private val kind: Int) : (CorruptionException) -> T {
    /**
     * Rethrowing makes the DataStore read or write fail. The file is left as it is.
     */
    override fun invoke(ex: CorruptionException): T = throw ex
}
