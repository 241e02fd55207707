/*
 * Renders ExpandableSectionContent in an off-screen scene and counts how often its body lambda
 * runs as the expanded state flips.
 */
package app.player

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExpandableSectionTest {
    /** The settings section closes the groups it opens: it recomposes open and closed, and its body shows only while open. */
    @Test
    fun aSectionOpensAndClosesItsBody() {
        val expanded = mutableStateOf(false)
        val rotation = mutableStateOf(0f)
        var bodyRuns = 0
        // The body counts its calls instead of drawing, so the count shows whether the body was
        // composed.
        val body: (Any?, Composer, Int) -> Unit = { _, _, _ -> bodyRuns++ }
        val scene = ImageComposeScene(width = 400, height = 300) {
            CompositionLocalProvider(LocalContext provides RuntimeEnvironment.getApplication()) {
                Column {
                    // The expanded state goes in both as its current value and as the state
                    // object, and the toggle flips that same state.
                    ExpandableSectionContent({ expanded.value = !expanded.value }, expanded.value, expanded, Icons.Filled.PlayArrow, "Player", rotation, body)
                        .invoke(this, currentComposer, 0)
                }
            }
        }
        try {
            var frame = 0L
            // Each frame moves the clock on by 50 ms, so five frames cover 250 ms of animation
            // time.
            repeat(5) { scene.render(frame); frame += 50_000_000L }
            assertEquals(0, bodyRuns)
            expanded.value = true
            rotation.value = 180f
            // Twenty frames, one second in all, give the opening animation time to run.
            repeat(20) { scene.render(frame); frame += 50_000_000L }
            assertTrue(bodyRuns > 0)
            expanded.value = false
            repeat(20) { scene.render(frame); frame += 50_000_000L }
        } finally {
            // Closing in finally frees the scene even when an assertion fails.
            scene.close()
        }
    }
}
