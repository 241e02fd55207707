package com.torbevio.cbplayer

import android.os.Looper
import app.player.awaitMain
import androidx.compose.ui.ImageComposeScene
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun backendClientsUseTheBaseUrlSetting() {
        val app = RuntimeEnvironment.getApplication() as CBPlayerApplication
        val retrofit = app.component.retrofit.get() as retrofit2.Retrofit
        // The Retrofit base URL comes from the cbplayer.base_url system property.
        assertEquals(System.getProperty("cbplayer.base_url"), retrofit.baseUrl().toString())
    }

    @Test
    fun startBuildsTheComponentShowsTheNavGraphAndKeepsReapplyingFullscreen() {
        val app = RuntimeEnvironment.getApplication() as CBPlayerApplication
        // The component builds its graph through ServiceProvider: the sync manager with its stores,
        // and the screens' image loader from case 28, which is case 29's loader.
        assertNotNull(app.getXtreamCatalogSyncManager())
        // Both loaders are the same instance.
        assertTrue(app.component.screenImageLoader.get() === app.component.panelImageLoader.get())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val content = activity.content!!
        val scene = ImageComposeScene(width = 640, height = 360) { content() }
        try {
            // Rendering once composes the activity's content, so any throw there fails the test.
            assertTrue(scene.render().width == 640)
        } finally {
            scene.close()
        }
        // FullscreenReapplyRunnable runs once after the start and then every minute.
        val looper = shadowOf(Looper.getMainLooper())
        // What other threads hand back to the main thread (the splash's checks) runs first.
        awaitMain { looper.nextScheduledTaskTime.toMillis() > android.os.SystemClock.uptimeMillis() }
        // That next task, the fullscreen reapply, sits exactly one minute ahead.
        assertEquals(Duration.ofMinutes(1), looper.nextScheduledTaskTime.minus(Duration.ofMillis(android.os.SystemClock.uptimeMillis())))
    }
}
