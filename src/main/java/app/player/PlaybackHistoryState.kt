package app.player

import com.torbevio.cbplayer.core.cache.PlaybackEntry

/** The playback history as SuspendTask body 0 reads it: the last entry and whether playback goes on. */
class PlaybackHistoryState(
    @JvmField val isProceedBetween: Boolean,
    @JvmField val lastHistoryEntry: PlaybackEntry?,
)
