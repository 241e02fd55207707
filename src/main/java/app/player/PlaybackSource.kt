package app.player

/** A player whose current item the OSD follows (OsdStateCollector): the live player. */
interface PlaybackSource {
    /**
     * Typed Any?, so readers must check the item's type themselves.
     */
    val currentItem: Any?
}
