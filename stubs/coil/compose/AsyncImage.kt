// Stand-in for coil-compose's AsyncImage (coil is an Android .aar, not served here): loads the model
// with the given ImageLoader off the main thread and shows the placeholder, the image or the error
// painter.
package coil.compose

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import coil.ImageLoader
import coil.request.ImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun AsyncImage(
    model: Any?,
    contentDescription: String?,
    imageLoader: ImageLoader,
    modifier: Modifier = Modifier,
    placeholder: Painter? = null,
    error: Painter? = null,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
) {
    var painter by remember(model) { mutableStateOf<Painter?>(null) }
    var failed by remember(model) { mutableStateOf(false) }
    LaunchedEffect(model, imageLoader) {
        // Only an ImageRequest loads here; other models keep the placeholder, though coil also
        // loads URL strings.
        val request = model as? ImageRequest ?: return@LaunchedEffect
        try {
            painter = BitmapPainter(withContext(Dispatchers.IO) { imageLoader.load(request) })
        } catch (e: Exception) {
            failed = true
        }
    }
    val shown = painter ?: (if (failed) error else placeholder) ?: return
    Image(shown, contentDescription, modifier, alignment, contentScale)
}
