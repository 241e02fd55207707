package app.player

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.ImageComposeScene
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app's nav graph in MainActivity, drawn off-screen at the TV's size. */
class GraphScene : AutoCloseable {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    var nav: NavHostController? = null
    val scene: ImageComposeScene
    private var frameNanos = 0L
    /** What the main thread left uncaught (on a device the app stops); renderFor throws it. */
    private var uncaught: Throwable? = null

    init {
        // Exceptions thrown on this thread outside the test's own calls, such as from looper
        // tasks, are kept here instead of ending the run.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught = e }
        activity.setContent { CBPlayerNavGraph(rememberNavController().also { nav = it }) }
        // The scene draws the lambda the activity was given, so nav is set once the graph first
        // composes.
        scene = ImageComposeScene(width = 960, height = 540) { activity.content!!() }
    }

    /** Runs the main looper and draws frames for [ms], as long in frames as in time; the last frame as PNG. */
    fun renderFor(ms: Long): ByteArray {
        val end = System.currentTimeMillis() + ms
        val endFrame = frameNanos + ms * 1_000_000L
        var png = ByteArray(0)
        // Runs until both the wall clock and the frame clock have moved ms ahead. For example, 200
        // ms gives at least four 50 ms frames.
        while (System.currentTimeMillis() < end || frameNanos < endFrame) {
            shadowOf(Looper.getMainLooper()).idle()
            uncaught?.let { throw it }
            png = scene.render(frameNanos).encodeToData()!!.bytes
            frameNanos += 50_000_000L
            Thread.sleep(50)
        }
        return png
    }

    override fun close() {
        scene.close()
        // The handler is cleared so later work on this thread no longer records into this scene.
        Thread.currentThread().uncaughtExceptionHandler = null
    }
}
