package app.player

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (viewModelScope's dispatcher), and [render] a screen, until [done]. */
fun awaitMain(render: () -> Unit = {}, done: () -> Boolean) {
    // Fails after 60 s. The 10 ms sleep lets other threads post work meanwhile.
    val end = System.currentTimeMillis() + 60_000
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        render()
        Thread.sleep(10)
    }
}
