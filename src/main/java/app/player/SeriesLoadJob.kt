package app.player

import com.torbevio.cbplayer.feature.series.SeriesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The series search as PlayerFocusCoroutine launches it (text = the query, flag = search open): with
 * the search open the query runs (kind 0); with it closed a leftover query is cleared (kind 1).
 */
class SeriesLoadJob private constructor(
    private val viewModel: SeriesViewModel,
    private val text: String,
    private val flag: Boolean,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The two constructors differ only in parameter order, and that order alone picks kind 0 or 1.
     * The continuation is not kept.
     */
    constructor(viewModel: SeriesViewModel, text: String, flag: Boolean, continuation: Continuation<*>?) : this(viewModel, text, flag, 0)

    constructor(flag: Boolean, text: String, viewModel: SeriesViewModel, continuation: Continuation<*>?) : this(viewModel, text, flag, 1)

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) {
            if (flag) viewModel.onSearchQueryChanged(text)
        } else if (!flag && text.isNotEmpty()) {
            viewModel.setSearchActive(false)
        }
    }
}
