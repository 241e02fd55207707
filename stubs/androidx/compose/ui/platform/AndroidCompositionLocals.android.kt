// Stand-in for the Android-only composition locals of Compose UI (LocalContext, LocalConfiguration,
// LocalView), which the desktop artifacts lack. The activity stand-in's setContent provides LocalContext
// and LocalConfiguration.
package androidx.compose.ui.platform

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }

/**
 * Static here; Compose UI's is a compositionLocalOf.
 */
val LocalConfiguration = staticCompositionLocalOf<Configuration> { error("CompositionLocal LocalConfiguration not present") }

val LocalView = staticCompositionLocalOf<View> { error("CompositionLocal LocalView not present") }
