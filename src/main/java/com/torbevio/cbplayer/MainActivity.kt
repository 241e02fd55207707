/*
 * Hosts the Compose navigation graph in one activity kept fullscreen. onCreate hides the system
 * bars, then posts a reapplying runnable on a main-looper handler, and onDestroy removes that
 * runnable.
 */
package com.torbevio.cbplayer

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import app.player.FullscreenReapplyRunnable
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph

class MainActivity : ComponentActivity() {
    @JvmField
    val fullscreenHandler = Handler(Looper.getMainLooper())
    private val fullscreenReapply = FullscreenReapplyRunnable(this)

    /**
     * Any ViewModel lookup in this activity without its own factory goes through the application's
     * AppViewModelFactory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = (application as CBPlayerApplication).viewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { CBPlayerNavGraph() }
        forceFullscreenAggressive()
        fullscreenHandler.post(fullscreenReapply)
    }

    override fun onDestroy() {
        fullscreenHandler.removeCallbacks(fullscreenReapply)
        super.onDestroy()
    }

    /**
     * Returns false when the decor view has no insets yet, such as before it is attached.
     */
    fun areSystemBarsVisible(): Boolean =
        window.decorView.rootWindowInsets?.isVisible(WindowInsets.Type.systemBars()) ?: false

    fun forceFullscreenAggressive() {
        val controller = window.insetsController ?: return
        controller.hide(WindowInsets.Type.systemBars())
        // A swipe brings the bars back only for a while, after which they hide again.
        controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
