package app.player

/** Where a list was scrolled to: the first visible item and its offset. */
data class ScrollPosition(val index: Int, val offset: Int)
