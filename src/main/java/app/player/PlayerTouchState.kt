package app.player

/** What the player's touch listener reads: passThrough leaves the release to the views below. */
class PlayerTouchState(@JvmField var passThrough: Boolean = false)
