// The TV: a stand-in for the Android TV device that runs this app. It starts the provider stand-in,
// launches MainActivity under Robolectric, renders the Compose content headlessly (ImageComposeScene)
// to a PNG after each step, and feeds remote keys and typed text from a script file:
//   shot NAME        render and save NAME.png
//   key NAME [N]     press a remote key N times: UP DOWN LEFT RIGHT ENTER BACK MENU CHANNEL_UP CHANNEL_DOWN DEL 0-9
//   text WORDS       type the words as on the on-screen keyboard
//   wait MS          let MS milliseconds pass (the app's timers, network and animations run)
//   result CANCELED  answer the activity the app started for a result (e.g. the VPN permission) with "denied"
// Usage: TvLauncher SCRIPT [OUT_DIR]
package tv

import android.app.Activity
import android.os.Looper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.scene.ComposeScene
import androidx.compose.ui.scene.ComposeSceneFocusManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.Density
import androidx.navigationevent.DirectNavigationEventInput
import androidx.navigationevent.NavigationEventDispatcher
import androidx.navigationevent.NavigationEventDispatcherOwner
import androidx.navigationevent.compose.LocalNavigationEventDispatcherOwner
import com.torbevio.cbplayer.MainActivity
import org.jetbrains.skia.EncodedImageFormat
import standin.ProviderServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

object TvLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        require(args.isNotEmpty()) { "usage: TvLauncher SCRIPT [OUT_DIR]" }
        System.setProperty("tv.script", args[0])
        System.setProperty("tv.out", args.getOrElse(1) { "run" })
        // The provider's and the backend's stand-in; the app's base URL setting points at it.
        val server = ProviderServer.start(0)
        System.setProperty("cbplayer.base_url", server.baseUrl() + "backend/")
        println("tv: provider stand-in at ${server.baseUrl()}")
        val result = JUnitCore().run(TvSession::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        server.stop()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TvSession {
    private val keys = mapOf(
        "UP" to Key.DirectionUp, "DOWN" to Key.DirectionDown, "LEFT" to Key.DirectionLeft,
        "RIGHT" to Key.DirectionRight, "ENTER" to Key.DirectionCenter, "BACK" to Key.Back, "MENU" to Key.Menu,
        "CHANNEL_UP" to Key.ChannelUp, "CHANNEL_DOWN" to Key.ChannelDown, "DEL" to Key.Backspace,
        "0" to Key.Zero, "1" to Key.One, "2" to Key.Two, "3" to Key.Three, "4" to Key.Four,
        "5" to Key.Five, "6" to Key.Six, "7" to Key.Seven, "8" to Key.Eight, "9" to Key.Nine,
    )
    private val moves = mapOf(
        Key.DirectionUp to FocusDirection.Up, Key.DirectionDown to FocusDirection.Down,
        Key.DirectionLeft to FocusDirection.Left, Key.DirectionRight to FocusDirection.Right,
    )

    @OptIn(ExperimentalComposeUiApi::class, InternalComposeUiApi::class)
    @Test
    fun run() {
        val out = File(System.getProperty("tv.out")).apply { mkdirs() }
        val script = File(System.getProperty("tv.script")).readLines()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity: MainActivity = controller.get()
        val startNanos = System.nanoTime()
        // The device hands Back to the focused window: an open dialog takes it, else the activity.
        val back = DirectNavigationEventInput()
        val windows = object : NavigationEventDispatcherOwner {
            override val navigationEventDispatcher = NavigationEventDispatcher { activity.onBackPressedDispatcher.onBackPressed() }.apply { addInput(back) }
        }
        // The screen is fixed at 1280 by 720 at density 1, one pixel per dp, where on a device
        // both size and density come from the display.
        val scene = ImageComposeScene(width = 1280, height = 720, density = Density(1f)) {
            CompositionLocalProvider(LocalNavigationEventDispatcherOwner provides windows) { activity.content?.invoke() }
        }
        // The focused layer's focus (an open dialog's, else the screen's): where the device moves focus.
        val layers = ImageComposeScene::class.java.getDeclaredField("scene").apply { isAccessible = true }.get(scene) as ComposeScene
        val focusOwnerField = ComposeSceneFocusManager::class.java.getDeclaredField("focusOwner").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        fun focus() = (focusOwnerField.get(layers.focusManager) as () -> Any?)() as FocusManager?
        fun frame() {
            shadowOf(Looper.getMainLooper()).idle()
            scene.render(System.nanoTime() - startNanos)
        }
        fun pass(millis: Long) {
            var left = millis
            while (left > 0) {
                val step = minOf(left, 50L)
                Thread.sleep(step)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
                frame()
                left -= step
            }
        }
        fun inTextField() = scene.semanticsOwners.any { owner ->
            owner.getAllSemanticsNodes(false).any { it.config.getOrNull(SemanticsProperties.Focused) == true && SemanticsProperties.EditableText in it.config }
        }
        fun press(key: Key) {
            // A text field on the device hands the D-pad's arrows to focus before it sees them.
            if (inTextField() && moves[key]?.let { focus()?.moveFocus(it) } == true) return pass(200)
            val down = scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown))
            val up = scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyUp))
            // As on the device: an arrow the app does not take moves focus its way, and a Back the
            // app takes neither pressed nor released goes to the open dialog, else the activity.
            if (!down) moves[key]?.let { focus()?.moveFocus(it) }
            if (key == Key.Back && !down && !up) back.backCompleted()
            pass(200)
        }
        try {
            pass(500)
            for (raw in script) {
                val line = raw.trim()
                if (line.isEmpty() || line.startsWith("#")) continue
                val word = line.substringBefore(' ')
                val rest = line.substringAfter(' ', "").trim()
                when (word) {
                    "shot" -> {
                        frame()
                        val png = scene.render(System.nanoTime() - startNanos).encodeToData(EncodedImageFormat.PNG)!!.bytes
                        File(out, "$rest.png").writeBytes(png)
                        println("tv: saved ${File(out, "$rest.png")}")
                    }
                    "key" -> {
                        val name = rest.substringBefore(' ')
                        val times = rest.substringAfter(' ', "1").toInt()
                        repeat(times) { press(keys[name] ?: error("unknown key $name")) }
                    }
                    "text" -> {
                        // A desktop text field takes a character from an AWT KEY_TYPED event only.
                        for (ch in rest) {
                            val typed = java.awt.event.KeyEvent(java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED,
                                System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, ch)
                            scene.sendKeyEvent(KeyEvent(Key.Unknown, KeyEventType.Unknown, codePoint = ch.code, nativeEvent = typed))
                        }
                        pass(200)
                    }
                    "wait" -> pass(rest.toLong())
                    "result" -> {
                        val started = shadowOf(activity).nextStartedActivityForResult ?: error("no activity was started for a result")
                        // The word after "result" is never read: every pending request gets
                        // RESULT_CANCELED with no data, where on a device the user's own answer
                        // comes back.
                        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
                        pass(200)
                    }
                    else -> error("unknown script command: $line")
                }
            }
        } finally {
            scene.close()
            controller.pause().stop().destroy()
        }
    }
}
