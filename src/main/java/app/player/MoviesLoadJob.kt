package app.player

import com.torbevio.cbplayer.feature.movies.MoviesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The movie search as PlayerFocusCoroutine launches it (text = the query, flag = search open): with
 * the search open the query runs (kind 0); with it closed a leftover query is cleared (kind 1).
 */
class MoviesLoadJob private constructor(
    private val viewModel: MoviesViewModel,
    private val text: String,
    private val flag: Boolean,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The parameter order picks the kind: view model first gives kind 0, flag first gives kind 1.
     */
    constructor(viewModel: MoviesViewModel, text: String, flag: Boolean, continuation: Continuation<*>?) : this(viewModel, text, flag, 0)

    constructor(flag: Boolean, text: String, viewModel: MoviesViewModel, continuation: Continuation<*>?) : this(viewModel, text, flag, 1)

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) {
            // With the search closed, kind 0 does nothing.
            if (flag) viewModel.onSearchQueryChanged(text)
        } else if (!flag && text.isNotEmpty()) {
            viewModel.cancelSearch()
        }
    }
}
