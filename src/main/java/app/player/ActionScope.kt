package app.player

import kotlinx.coroutines.CoroutineScope

/** The coroutine scope a delayed action runs in. */
interface ActionScope : CoroutineScope
