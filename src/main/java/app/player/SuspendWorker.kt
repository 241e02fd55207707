package app.player

/** Work that runs as a suspend function of a time value (SuspendState is its saved frame). */
abstract class SuspendWorker {
    /**
     * The time is in milliseconds; each caller casts the result itself.
     */
    abstract suspend fun run(timeMillis: Long): Any?
}
