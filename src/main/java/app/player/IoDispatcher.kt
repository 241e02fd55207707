package app.player

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher blocking I/O runs on. */
object IoDispatcher {
    val IO: CoroutineDispatcher get() = Dispatchers.IO
}
