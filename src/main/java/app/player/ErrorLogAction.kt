package app.player

import androidx.media3.common.PlaybackException
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel

internal class ErrorLogAction(
    private val model: LivePlayerViewModel,
    private val error: PlaybackException,
    private val caseIndex: Int
) {
    suspend fun run() {
        // caseIndex 0 reports the exception's own message, or "Unknown error" when it has none.
        // Any other value reports a fixed message. Both pass the error code and true.
        when (caseIndex) {
            0 -> {
                val reporter = LivePlayerViewModel.errorReporter(model)
                val message = error.message
                val errorMessage = message ?: "Unknown error"
                val integer = error.errorCode
                reporter.reportError(errorMessage, integer, true)
            }
            else -> {
                val reporter = LivePlayerViewModel.errorReporter(model)
                val integer = error.errorCode
                reporter.reportError("UnrecognizedInputFormatException after 3 attempts", integer, true)
            }
        }
    }
}
