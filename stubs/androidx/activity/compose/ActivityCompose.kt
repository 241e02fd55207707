// Stand-in for androidx.activity.compose (setContent, rememberLauncherForActivityResult); the .aar is
// not served here. setContent keeps the content on the activity together with the Android locals
// (LocalContext, LocalConfiguration, the ViewModel store and lifecycle owners) that an Android
// ComposeView would give it.
package androidx.activity.compose

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

fun ComponentActivity.setContent(parent: CompositionContext? = null, content: @Composable () -> Unit) {
    val activity = this
    // The view that a ComposeView would be; the launcher draws the content itself.
    setContentView(android.widget.FrameLayout(this))
    // The parent argument goes unused here, unlike androidx.activity, which makes it the parent of
    // the new composition.
    this.content = {
        CompositionLocalProvider(
            LocalContext provides activity,
            LocalConfiguration provides activity.resources.configuration,
            LocalLifecycleOwner provides activity,
            LocalViewModelStoreOwner provides activity,
        ) { content() }
    }
}

class ManagedActivityResultLauncher<I, O> internal constructor(
    private val context: Context,
    private val contract: ActivityResultContract<I, O>,
    private val onResult: () -> (O) -> Unit,
) {
    fun launch(input: I) {
        var ctx = context
        while (ctx !is ComponentActivity && ctx is ContextWrapper) ctx = ctx.baseContext
        val activity = ctx as ComponentActivity
        activity.startForResult(contract.createIntent(activity, input)) { result ->
            onResult()(contract.parseResult(result.resultCode, result.data))
        }
    }
}

@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ManagedActivityResultLauncher<I, O> {
    val currentOnResult = rememberUpdatedState(onResult)
    val context = LocalContext.current
    return remember(contract, context) { ManagedActivityResultLauncher(context, contract) { currentOnResult.value } }
}
