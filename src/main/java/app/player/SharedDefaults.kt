package app.player

/** Shared defaults and a fetch helper used by ListSubmitter and ResultCapturingContinuation. */
object SharedDefaults {
    @JvmField
    val DEFAULT_LIMIT_POLICY = LimitPolicy<Any?>(0)

    /** Runs fetch and gives its value; with nothing to fetch, throws error (or a missing-value error). */
    @JvmStatic
    suspend fun fetchOrThrow(fetch: (suspend () -> Any?)?, key: Any?, error: Throwable?): Any? {
        // A non-null fetch always wins; error is used only when fetch is null.
        if (fetch != null) return fetch()
        throw error ?: NoSuchElementException("Nothing to fetch for $key")
    }
}
