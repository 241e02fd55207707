package app.player

/** The sports screen's name for a live channel it can play. */
typealias MediaItem = LiveChannel
