package app.player

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.torbevio.cbplayer.feature.movies.MoviesScreen
import com.torbevio.cbplayer.feature.movies.MoviesViewModel
import com.torbevio.cbplayer.feature.player.PlayerScreen
import com.torbevio.cbplayer.feature.series.SeriesScreen
import com.torbevio.cbplayer.feature.series.SeriesViewModel

// The screens the nav graph's Java destinations (NavGraphComposeLambda, NavGraphScreenContent) host,
// Java-callable.
object NavGraphParts {
    /** The player: PlayerScreen has only a back action; the destination's other callbacks stay unused here. */
    @JvmStatic
    @Composable
    fun playbackScreen(
        item: PlaybackItem,
        title: String?,
        shouldShow: Boolean,
        onBack: () -> Unit,
        onPlayNext: (PlaybackItem) -> Unit,
        onNavigate: (String) -> Unit,
        onMessage: (String) -> Unit,
        onClose: () -> Unit,
        onHome: () -> Unit,
    ) {
        // viewModel() takes the player's view model from the nearest ViewModelStoreOwner. title,
        // shouldShow and every callback but onBack are never passed on.
        PlayerScreen(item, viewModel(), onBack)
    }

    /** The movies screen; [query] is the shared query the screen's own state already holds. */
    @JvmStatic
    @Composable
    fun moviesScreen(
        onBack: () -> Unit,
        onOpenMovie: (MovieItem) -> Unit,
        onSecurityBlocked: () -> Unit,
        query: String?,
        viewModel: MoviesViewModel?,
    ) {
        // A view model handed in by the caller wins; null falls back to one from the nearest
        // ViewModelStoreOwner. query and nothing else of the arguments is dropped besides the
        // callbacks MoviesScreen takes.
        MoviesScreen(viewModel ?: viewModel(), onBack, onOpenMovie, onSecurityBlocked)
    }

    /** The series screen (it has no security-blocked state of its own, so [onSecurityBlocked] is not called). */
    @JvmStatic
    @Composable
    fun seriesScreen(
        onBack: () -> Unit,
        onOpenEpisode: (SeriesItem, SeriesStream) -> Unit,
        onSecurityBlocked: () -> Unit,
        query: String?,
        viewModel: SeriesViewModel?,
    ) {
        // Same fallback as moviesScreen; query and onSecurityBlocked are not passed on.
        SeriesScreen(viewModel ?: viewModel(), onBack, onOpenEpisode)
    }
}
