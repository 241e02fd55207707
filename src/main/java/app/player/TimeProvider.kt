package app.player

/** The clock the catalogue's caches read. */
class TimeProvider {
    /**
     * Wall-clock milliseconds since the epoch; the value jumps when the system clock is changed.
     */
    fun now(): Long = System.currentTimeMillis()
}
