/*
 * Reports a player PlaybackException through the live player view model's error reporter, picking
 * the message by caseIndex.
 */
package app.player

import androidx.media3.common.PlaybackException
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal class ErrorLogAction(
    private val model: LivePlayerViewModel,
    private val error: PlaybackException,
    private val caseIndex: Int
) : suspend (CoroutineScope) -> Unit {
    // As the Java listener launches it: with a (null) continuation before the case.
    constructor(model: LivePlayerViewModel, error: PlaybackException, continuation: Continuation<*>?, caseIndex: Int) :
        this(model, error, caseIndex)

    /**
     * When launched as a suspend lambda, the scope is ignored and the same body as run executes.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // Index 0 reports the exception's own message, or "Unknown error" when it is null; any
        // other index, such as 1 or 7, reports the fixed message about three failed attempts. Both
        // pass the exception's error code.
        when (caseIndex) {
            0 -> {
                val reporter = LivePlayerViewModel.errorReporter(model)
                reporter.reportError(error.message ?: "Unknown error", error.errorCode, true)
            }
            else -> {
                val reporter = LivePlayerViewModel.errorReporter(model)
                reporter.reportError("UnrecognizedInputFormatException after 3 attempts", error.errorCode, true)
            }
        }
    }
}
