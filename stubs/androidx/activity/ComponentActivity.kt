// Stand-in for androidx.activity's ComponentActivity, OnBackPressedDispatcher and OnBackPressedCallback
// (the .aar is not served here). The activity is a LifecycleOwner and ViewModelStoreOwner, keeps the
// Compose content that setContent hands it (the launcher renders it headlessly) and delivers activity
// results to the launchers registered on it.
package androidx.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

open class ComponentActivity : android.app.Activity(), LifecycleOwner, ViewModelStoreOwner,
    HasDefaultViewModelProviderFactory {
    private val lifecycleRegistry = LifecycleRegistry.createUnsafe(this)
    private val resultCallbacks = mutableMapOf<Int, (ActivityResult) -> Unit>()
    private var nextRequestCode = 0xA000

    override val lifecycle: Lifecycle get() = lifecycleRegistry
    override val viewModelStore = ViewModelStore()
    /**
     * Builds view models only through a no-argument constructor, unlike androidx's
     * ComponentActivity, whose default factory is a SavedStateViewModelFactory that also supplies
     * the Application and a SavedStateHandle.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory =
        ViewModelProvider.NewInstanceFactory()
    val onBackPressedDispatcher = OnBackPressedDispatcher { finish() }

    /** The content set by setContent; what shows on the screen. */
    var content: (@Composable () -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onPause() {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        super.onPause()
    }

    override fun onStop() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        if (!isChangingConfigurations) viewModelStore.clear()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    fun startForResult(intent: Intent, callback: (ActivityResult) -> Unit) {
        val requestCode = nextRequestCode++
        resultCallbacks[requestCode] = callback
        @Suppress("DEPRECATION")
        startActivityForResult(intent, requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = resultCallbacks.remove(requestCode)
        if (callback != null) callback(ActivityResult(resultCode, data))
        else @Suppress("DEPRECATION") super.onActivityResult(requestCode, resultCode, data)
    }
}

/** Hands a back press to the last enabled callback, or to the fallback when none takes it. */
class OnBackPressedDispatcher(private val fallback: () -> Unit) {
    private val callbacks = ArrayDeque<OnBackPressedCallback>()

    /**
     * There is no addCallback(LifecycleOwner, callback) here, so a callback stays until remove is
     * called, unlike androidx, which drops an owner-bound callback when its owner is destroyed.
     */
    fun addCallback(callback: OnBackPressedCallback) {
        callbacks.addLast(callback)
        callback.dispatcher = this
    }

    fun onBackPressed() {
        val callback = callbacks.lastOrNull { it.isEnabled }
        if (callback != null) callback.handleOnBackPressed() else fallback()
    }

    internal fun remove(callback: OnBackPressedCallback) {
        callbacks.remove(callback)
    }
}

abstract class OnBackPressedCallback(enabled: Boolean) {
    internal var dispatcher: OnBackPressedDispatcher? = null
    var isEnabled: Boolean = enabled

    abstract fun handleOnBackPressed()

    fun remove() {
        dispatcher?.remove(this)
        dispatcher = null
    }
}
