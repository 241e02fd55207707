package app.player

/** A value the hubs fill in for their caller (ViewStateCoroutine.loadPostLogin's outcome, dispatchToCastManager's request). */
class BooleanHolder(@JvmField var value: Boolean = false)

/**
 * Holds any value and is null by default; the caller casts whatever the hub stored.
 */
class ObjectHolder(@JvmField var value: Any? = null)
