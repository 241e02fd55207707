package app.player

import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// The live player listener's fallback steps, each launched in the ViewModel's scope as the
// suspend block it is (the Java listener builds them with a null continuation).

/** A live stream that ended after playing: reconnect to the same channel after a short pause. */
class EndOfStreamHandler(
    private val viewModel: LivePlayerViewModel,
    private val item: StreamItem,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The pause is a suspending delay, so cancelling the launching scope before it ends skips the
     * reconnect entirely.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        delay(LivePlayerViewModel.END_OF_STREAM_DELAY_MS)
        // The reconnect always targets the item this handler was built with, even if the player
        // moved to another item during the pause.
        LivePlayerViewModel.reconnect(viewModel, item, "Stream finalizado - reconectando", true, 0, null)
    }
}

/** Buffering: the buffer is logged once the player has had a moment to fill it. */
class BufferHandler(
    private val viewModel: LivePlayerViewModel,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(LivePlayerViewModel.BUFFER_LOG_DELAY_MS)
        // If the scope is cancelled during the pause, nothing is logged.
        LivePlayerViewModel.logBufferState(viewModel, "📊 BUFFER em buffering")
    }
}

/** A 403/406 answered once more with the missing headers passed as query parameters in [url]. */
class HeaderRetryAction(
    private val httpCode: Int?,
    private val url: String,
    private val viewModel: LivePlayerViewModel,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The channel is read when the retry runs, not when it was built. With no current item, or
        // an item that is not a channel, the retry stops here.
        val item = viewModel.uiState.value.currentItem as? LiveChannel ?: return
        viewModel.playChannel(item, true, url, forceReload = false)
    }
}

/**
 * The same channel on another URL: [url] is the .ts/.m3u8 rewrite the listener made (kinds 1, 3,
 * 4, 5), or, built without a kind, the other container of [url] after an unrecognised format.
 */
class PlaylistSwitchAction private constructor(
    private val url: String,
    private val viewModel: LivePlayerViewModel,
    private val item: StreamItem,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    constructor(url: String, viewModel: LivePlayerViewModel, item: StreamItem, continuation: Continuation<*>?, kind: Int) :
        this(url, viewModel, item, kind)

    /**
     * This overload takes its arguments in a different order and always sets kind 0, which selects
     * the container swap in invoke.
     */
    constructor(viewModel: LivePlayerViewModel, item: StreamItem, url: String, continuation: Continuation<*>?) :
        this(url, viewModel, item, 0)

    override suspend fun invoke(scope: CoroutineScope) {
        // A non-zero kind means the listener already rewrote the URL, so it is played as given.
        // Kind 0 swaps the container: a path ending in .M3U8 becomes .ts. The replace hits every
        // occurrence and ignores case, and an OTHER URL is replayed unchanged.
        val target = if (kind != 0) url else when (ContainerType.of(url)) {
            ContainerType.HLS -> url.replace(".m3u8", ".ts", ignoreCase = true)
            ContainerType.TS -> url.replace(".ts", ".m3u8", ignoreCase = true)
            ContainerType.OTHER -> url
        }
        // The item must be a LiveChannel; any other StreamItem throws ClassCastException here.
        viewModel.playChannel(item as LiveChannel, true, target, forceReload = false)
    }
}
