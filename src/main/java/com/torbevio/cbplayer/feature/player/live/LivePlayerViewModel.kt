/*
 * Drives live-channel playback on one ExoPlayer per view model and publishes the result as a
 * LiveUiState flow for the screen. open and playChannel choose a stream URL, reset or keep the
 * per-channel fallback flags, publish a fresh loading state and start a loading timeout. The
 * player listener reports back through the companion's static accessors, which read and set those
 * flags and call reconnect, showError or the track updates. reconnect replays the channel with a
 * growing delay, up to MAX_RECONNECTS times, before failing. showError stops the player, cancels
 * every timer job and publishes the error; onCleared cancels the jobs and releases the player.
 */
package com.torbevio.cbplayer.feature.player.live

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import app.player.LiveChannel
import app.player.LivePlayerListener
import app.player.LiveUiState
import app.player.LiveItem
import app.player.MutableUiState
import app.player.PlaybackSource
import app.player.StreamItem
import app.player.UiStateFlow
import app.player.XtreamContentRepository
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The live player: one media3 player for the channel being watched, with [LivePlayerListener]
 * turning its callbacks into [LiveUiState] and into the fallbacks (header retry, .ts/.m3u8
 * rewrites, the login fallback, reconnects) before an error is shown.
 */
@HiltViewModel
class LivePlayerViewModel @Inject constructor(
    private val context: Context,
    private val contentRepository: XtreamContentRepository,
) : ViewModel(), PlaybackSource {

    /**
     * The single source of screen state; every change goes through update, which replaces the
     * whole value.
     */
    private val _uiState = MutableUiState(LiveUiState())

    /** The channel being played, which the OSD follows (OsdStateCollector). */
    override val currentItem: Any? get() = _uiState.value.currentItem

    /**
     * The same object as _uiState, exposed under its read-only type.
     */
    val uiState: UiStateFlow<LiveUiState> = _uiState

    /**
     * Built on first use by ensurePlayer and released in onCleared; other code can read it but
     * cannot replace it.
     */
    var player: ExoPlayer? = null
        private set

    private val errorLog = PlaybackErrorLog()

    // The fallback flags of the channel being tried; a new channel clears them.
    private var headerRetryDone = false
    private var tsToM3u8Tried = false
    private var fallbackTried = false
    private var m3u8ToTsTried = false
    /**
     * Listener-driven retry counts. reconnectAttempts also scales the reconnect delay and is reset
     * when playback reaches ready.
     */
    private var invalidContentRetries = 0
    private var reconnectAttempts = 0
    /**
     * Set from forceReload; the listener reads it through isSingleAttempt, and finishSingleAttempt
     * clears it and shows a non-fatal error.
     */
    private var singleAttempt = false
    /**
     * The last tracks the listener stored; selectQuality searches them for a matching height.
     */
    private var currentTracks: Tracks = Tracks.EMPTY

    /**
     * Timer jobs in viewModelScope; each start cancels the previous job, so at most one of each
     * kind is pending.
     */
    private var loadingTimeoutJob: Job? = null
    private var bufferingWatchdogJob: Job? = null
    private var reconnectJob: Job? = null

    /**
     * Applies transform to the current value and publishes the result as the new value.
     */
    private fun update(transform: (LiveUiState) -> LiveUiState) {
        _uiState.value = transform(_uiState.value)
    }

    /**
     * Builds the player once and attaches the listener before any media is set, so the first
     * stream's callbacks reach this view model.
     */
    private fun ensurePlayer(): ExoPlayer =
        player ?: ExoPlayer.Builder(context).build().also {
            it.addListener(LivePlayerListener(this))
            player = it
        }

    /** The live player's route: the channel [streamId] of the catalogue, unless it already plays. */
    fun open(streamId: Int) {
        // Returns when that channel id is already current, even if its playback ended in an error.
        if ((_uiState.value.currentItem as? LiveChannel)?.id == streamId) return
        viewModelScope.launch {
            // Waits for the catalogue's first emission and searches it by id; an unknown id shows
            // the unavailable message instead of playing.
            val channel = contentRepository.liveChannels.first().firstOrNull { it.id == streamId }
            if (channel == null) failPlayback(context.getString(R.string.channel_unavailable_playback)) else playChannel(channel)
        }
    }

    /** Plays [item] from the start, with every fallback available again. */
    fun play(item: LiveItem) {
        // Not a retry, so every fallback flag is cleared, and forceReload turns on single-attempt
        // mode.
        playChannel(item, false, null, forceReload = true)
    }

    /**
     * Plays [channel] on [url] (its own stream URL when null). [isRetry] keeps the fallback flags
     * and the played state of the channel being tried; [forceReload] makes a single attempt that
     * stops at the end of the stream.
     */
    fun playChannel(channel: LiveChannel, isRetry: Boolean = false, url: String? = null, forceReload: Boolean = false) {
        // The URL comes from the explicit url, then the channel's own URL, then the one the
        // repository builds from the id; blank values are skipped, and a repository failure gives
        // null.
        val streamUrl = url?.takeIf { it.isNotBlank() }
            ?: channel.streamUrl.takeIf { it.isNotBlank() }
            ?: contentRepository.getLiveStreamUrl(channel.id).getOrNull()
        // Read before the state is replaced below.
        val sameChannel = (_uiState.value.currentItem as? LiveChannel)?.id == channel.id
        // A fresh play clears the flags and cancels a pending reconnect; a retry keeps them, so
        // reconnect's limit and growing delay carry over.
        if (!isRetry) {
            headerRetryDone = false
            tsToM3u8Tried = false
            fallbackTried = false
            m3u8ToTsTried = false
            invalidContentRetries = 0
            reconnectAttempts = 0
            reconnectJob?.cancel()
        }
        singleAttempt = forceReload
        // The previous load's watchdog must not mark the new load as stalled.
        bufferingWatchdogJob?.cancel()
        // The state is rebuilt, not copied, so error, tracks, quality options and the quality-menu
        // flag return to LiveUiState's defaults. The quality choice always survives. Message and
        // retry count survive any retry, and hasPlayed survives only a retry of the same channel.
        update {
            LiveUiState(
                currentItem = channel,
                currentUrl = streamUrl,
                currentProgram = channel.schedule,
                isLoading = true,
                hasPlayed = isRetry && sameChannel && it.hasPlayed,
                isReconnecting = isRetry && it.isReconnecting,
                reconnectMessage = if (isRetry) it.reconnectMessage else null,
                retryCount = if (isRetry) it.retryCount else 0,
                isAutoQuality = it.isAutoQuality,
                selectedQuality = it.selectedQuality,
            )
        }
        // The state already names this channel, so the error shows against it.
        if (streamUrl == null) {
            failPlayback(context.getString(R.string.channel_unavailable_playback))
            return
        }
        // Setting the item replaces whatever played before, and play starts playback as soon as
        // the player is prepared.
        val p = ensurePlayer()
        p.setMediaItem(MediaItem.fromUri(streamUrl))
        p.prepare()
        p.play()
        // Fails the attempt after LOADING_TIMEOUT_MS unless cancelLoadingTimeout runs first.
        startLoadingTimeout()
    }

    /** The retry button: the current channel again, from the start of its fallbacks. */
    fun retryPlayback() {
        (_uiState.value.currentItem as? LiveChannel)?.let { playChannel(it) }
    }

    /** A channel the OSD chose (ConfigApplyTask.observeOsdChannel): played unless already on. */
    fun onOsdChannelSelected(osdViewModel: OsdViewModel, channel: LiveItem) {
        val current = _uiState.value.currentItem as? LiveChannel
        // A pick of the current channel is ignored unless it is in error, so choosing a failed
        // channel plays it again.
        if (current?.id == channel.id && _uiState.value.error == null) return
        playChannel(channel)
    }

    /** The player reached ready (StartupAction 20): the reconnects start counting again. */
    fun onPlaybackStarted() {
        // Resetting here makes the limit count consecutive failures since the last successful
        // start.
        reconnectAttempts = 0
        update { it.copy(error = null, errorCode = null, isFatalError = false, isReconnecting = false, reconnectMessage = null) }
    }

    /** The quality menu: "AUTO" lets the player choose, "SD"/"HD"/"FHD" pick the video track of that height. */
    fun selectQuality(label: String) {
        // Without a player there are no tracks, so neither the player nor the state changes.
        val p = player ?: return
        // Earlier video overrides are cleared first, so AUTO simply applies the cleared builder.
        val builder = p.trackSelectionParameters.buildUpon().clearOverridesOfType(C.TRACK_TYPE_VIDEO)
        if (label != AUTO) {
            // In each video group, the first track whose height maps to the label is forced.
            // setOverrideForType replaces any earlier override of the video type, so the last
            // matching group wins. A label with no matching track leaves selection automatic,
            // while the state still records the label.
            currentTracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }.forEach { group ->
                (0 until group.length).firstOrNull { qualityOf(group.getTrackFormat(it).height) == label }?.let {
                    builder.setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, it))
                }
            }
        }
        p.trackSelectionParameters = builder.build()
        // selectedQuality is null for AUTO, which the screen shows as an empty current quality.
        update { it.copy(isAutoQuality = label == AUTO, selectedQuality = label.takeIf { q -> q != AUTO }) }
    }

    fun setQualityMenuOpen(open: Boolean) {
        update { it.copy(isQualityMenuOpen = open) }
    }

    /**
     * Cancelling first means only the latest attempt can time out.
     */
    private fun startLoadingTimeout() {
        loadingTimeoutJob?.cancel()
        loadingTimeoutJob = viewModelScope.launch {
            delay(LOADING_TIMEOUT_MS)
            failPlayback("Tempo esgotado ao abrir o canal")
        }
    }

    private fun cancelLoadingTimeout() {
        loadingTimeoutJob?.cancel()
        loadingTimeoutJob = null
    }

    /**
     * After BUFFERING_WATCHDOG_MS without onPlaybackResumed cancelling it, marks the stream
     * stalled and reconnects with the message shown.
     */
    private fun startBufferingWatchdog() {
        bufferingWatchdogJob?.cancel()
        bufferingWatchdogJob = viewModelScope.launch {
            delay(BUFFERING_WATCHDOG_MS)
            // With no current item there is nothing to reconnect.
            val item = _uiState.value.currentItem ?: return@launch
            update { it.copy(isStalled = true) }
            reconnect(item, "Buffer travado - reconectando", true)
        }
    }

    private fun onPlaybackResumed() {
        bufferingWatchdogJob?.cancel()
        if (_uiState.value.isStalled) update { it.copy(isStalled = false) }
    }

    private fun reconnect(item: StreamItem, reason: String, showMessage: Boolean = true) {
        // Items that are not LiveChannel are ignored.
        val channel = item as? LiveChannel ?: return
        // After MAX_RECONNECTS attempts the failure is final. The message is cut at the first " -
        // " and then at the first ". ", so "Buffer travado - reconectando" becomes "Buffer
        // travado".
        if (reconnectAttempts >= MAX_RECONNECTS) {
            failPlayback(reason.substringBefore(" - ").substringBefore(". "), null, true)
            return
        }
        reconnectAttempts++
        update {
            it.copy(
                isReconnecting = true,
                reconnectMessage = if (showMessage) reason else null,
                retryCount = reconnectAttempts,
            )
        }
        // Read before the replay, so the URL in use, including a rewritten one, is the URL
        // retried.
        val url = _uiState.value.currentUrl
        reconnectJob?.cancel()
        reconnectJob = viewModelScope.launch {
            // Linear backoff: attempts 1, 2 and 3 wait 1, 2 and 3 seconds.
            delay(RECONNECT_DELAY_MS * reconnectAttempts)
            // As a retry, this keeps the flags and counters, so the next failure sees the
            // incremented count.
            playChannel(channel, true, url, forceReload = false)
        }
    }

    private fun retryChannel(item: StreamItem, reason: String, isServerError: Boolean) {
        // Every retry goes through reconnect with its message shown.
        reconnect(item, reason, true)
    }

    private fun failPlayback(message: String, errorCode: Int? = null, fatal: Boolean = true) {
        // A null code is published as 0.
        showError(message, errorCode ?: 0, fatal)
    }

    /** Stops the player and shows [message] under channel_unavailable_playback. */
    private fun showError(message: String, errorCode: Int, fatal: Boolean) {
        // Stops every timer first, so none of them fires after the error and replaces it.
        cancelLoadingTimeout()
        bufferingWatchdogJob?.cancel()
        reconnectJob?.cancel()
        player?.stop()
        update {
            it.copy(
                isLoading = false,
                isBuffering = false,
                isPlaying = false,
                isReconnecting = false,
                reconnectMessage = null,
                error = message,
                errorCode = errorCode,
                isFatalError = fatal,
            )
        }
    }

    private fun isRecoverableError(error: PlaybackException): Boolean {
        // An HTTP status decides alone: only codes in RETRYABLE_HTTP_CODES are recoverable, so a
        // 404 is final. Without a status, only a connection failure, a timeout or unspecified I/O
        // counts.
        val code = (error.cause as? HttpDataSource.InvalidResponseCodeException)?.responseCode
        if (code != null) return code in RETRYABLE_HTTP_CODES
        return error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
            error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ||
            error.errorCode == PlaybackException.ERROR_CODE_IO_UNSPECIFIED
    }

    private fun updateQualityOptions(tracks: Tracks) {
        val heights = tracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }
            .flatMap { group -> (0 until group.length).map { group.getTrackFormat(it).height } }
        // Heights of 0 or less are dropped, the rest map through qualityOf, and duplicates
        // collapse, so 1080, 720, 1080 gives FHD, HD in first-seen order.
        val options = heights.filter { it > 0 }.map(::qualityOf).distinct()
        update { it.copy(qualityOptions = options) }
    }

    /**
     * Each track is labelled with its label, else its language, else its height such as 720p, else
     * #index counted from 1, which restarts in each group.
     */
    private fun trackLabels(tracks: Tracks, type: Int): List<String> =
        tracks.groups.filter { it.type == type }.flatMap { group ->
            (0 until group.length).map { i ->
                val format = group.getTrackFormat(i)
                format.label ?: format.language ?: if (format.height > 0) "${format.height}p" else "#${i + 1}"
            }
        }

    /**
     * The timers stop before the player is released, so no pending job reaches a released player.
     */
    override fun onCleared() {
        super.onCleared()
        cancelLoadingTimeout()
        bufferingWatchdogJob?.cancel()
        reconnectJob?.cancel()
        player?.release()
        player = null
    }

    /** The playback errors the live player met, as ErrorLogAction reports them. */
    class PlaybackErrorLog {
        val entries = mutableListOf<String>()

        /**
         * Entries read as code, then ! when fatal, then the message, for example "0! text"; past
         * 50 entries the oldest is dropped.
         */
        fun reportError(message: String, errorCode: Int, fatal: Boolean) {
            entries.add("$errorCode${if (fatal) "!" else ""} $message")
            if (entries.size > 50) entries.removeAt(0)
        }
    }

    // The Java listener and the hubs reach the ViewModel through these static accessors (a `mask`
    // flags the arguments left to their defaults).
    companion object {
        const val AUTO = "AUTO"
        const val LOADING_TIMEOUT_MS = 15_000L
        const val BUFFERING_WATCHDOG_MS = 20_000L
        const val RECONNECT_DELAY_MS = 1_000L
        const val END_OF_STREAM_DELAY_MS = 1_000L
        const val BUFFER_LOG_DELAY_MS = 2_000L
        const val MAX_RECONNECTS = 3
        /**
         * The HTTP statuses isRecoverableError treats as transient.
         */
        private val RETRYABLE_HTTP_CODES = setOf(500, 502, 503, 504, 509, 512, 513)

        // A TS stream has played on this device once: stays set for the process.
        private var tsPlaybackConfirmed = false

        /**
         * Bins heights by minimum: 1080 and above is FHD, 720 to 1079 is HD, and anything lower, 0
         * included, is SD.
         */
        fun qualityOf(height: Int): String = when {
            height >= 1080 -> "FHD"
            height >= 720 -> "HD"
            else -> "SD"
        }

        /**
         * These return the live objects, so writes through them change this view model directly.
         */
        @JvmStatic fun getUiState(vm: LivePlayerViewModel): MutableUiState<LiveUiState> = vm._uiState
        @JvmStatic fun getPlayer(vm: LivePlayerViewModel): ExoPlayer? = vm.player
        @JvmStatic fun getAppContext(vm: LivePlayerViewModel): Context = vm.context
        @JvmStatic fun errorReporter(vm: LivePlayerViewModel): PlaybackErrorLog = vm.errorLog

        // The maker's logcat line of the buffer; nothing is logged here.
        @JvmStatic
        fun logBufferState(vm: LivePlayerViewModel, label: String) {
        }

        /** [channel] on another stream URL (PlayerCallback's replay). */
        @JvmStatic
        fun withStreamUrl(channel: LiveChannel, streamUrl: String): LiveChannel = channel.copy(streamUrl = streamUrl)

        @JvmStatic fun onPlaybackResumed(vm: LivePlayerViewModel) = vm.onPlaybackResumed()

        @JvmStatic
        fun trackPlaybackResumed(vm: LivePlayerViewModel, reason: String) {
            // Only the reconnecting flag and message change; the error, the counters and the
            // timers stay as they are.
            if (vm._uiState.value.isReconnecting) vm.update { it.copy(isReconnecting = false, reconnectMessage = null) }
        }

        /** LoginSyncJob case 6: the playback it restarted counts as a start. */
        @JvmStatic
        fun accessPlaybackStarted(vm: LivePlayerViewModel) {
            // Counts as a new start by re-arming the loading timeout.
            vm.startLoadingTimeout()
        }

        @JvmStatic fun isSingleAttempt(vm: LivePlayerViewModel): Boolean = vm.singleAttempt

        @JvmStatic
        fun finishSingleAttempt(vm: LivePlayerViewModel, reason: String) {
            // The flag is cleared before the non-fatal error shows, so the next play runs in
            // normal mode unless forceReload sets it again.
            vm.singleAttempt = false
            vm.showError(reason, 0, false)
        }

        /**
         * Bit value 2 turns errorCode into null and bit value 4 forces fatal to true; for example,
         * mask 6 calls failPlayback(message, null, true).
         */
        @JvmStatic
        fun failPlayback(vm: LivePlayerViewModel, message: String, errorCode: Int?, fatal: Boolean, mask: Int, marker: Any?) =
            vm.failPlayback(message, if (mask and 2 != 0) null else errorCode, if (mask and 4 != 0) true else fatal)

        @JvmStatic fun cancelLoadingTimeout(vm: LivePlayerViewModel) = vm.cancelLoadingTimeout()
        @JvmStatic fun startBufferingWatchdog(vm: LivePlayerViewModel) = vm.startBufferingWatchdog()

        @JvmStatic fun isTsPlaybackConfirmed(): Boolean = tsPlaybackConfirmed
        @JvmStatic fun setTsPlaybackConfirmed(value: Boolean) { tsPlaybackConfirmed = value }

        @JvmStatic fun getInvalidContentRetries(vm: LivePlayerViewModel): Int = vm.invalidContentRetries
        @JvmStatic fun setInvalidContentRetries(vm: LivePlayerViewModel, value: Int) { vm.invalidContentRetries = value }
        @JvmStatic fun isHeaderRetryDone(vm: LivePlayerViewModel): Boolean = vm.headerRetryDone
        @JvmStatic fun setHeaderRetryDone(vm: LivePlayerViewModel, value: Boolean) { vm.headerRetryDone = value }
        @JvmStatic fun isTsToM3u8Tried(vm: LivePlayerViewModel): Boolean = vm.tsToM3u8Tried
        @JvmStatic fun setTsToM3u8Tried(vm: LivePlayerViewModel, value: Boolean) { vm.tsToM3u8Tried = value }
        @JvmStatic fun isFallbackTried(vm: LivePlayerViewModel): Boolean = vm.fallbackTried
        @JvmStatic fun setFallbackTried(vm: LivePlayerViewModel, value: Boolean) { vm.fallbackTried = value }
        @JvmStatic fun isM3u8ToTsTried(vm: LivePlayerViewModel): Boolean = vm.m3u8ToTsTried
        @JvmStatic fun setM3u8ToTsTried(vm: LivePlayerViewModel, value: Boolean) { vm.m3u8ToTsTried = value }

        @JvmStatic
        fun showError(vm: LivePlayerViewModel, message: String, errorCode: Int, fatal: Boolean) = vm.showError(message, errorCode, fatal)

        @JvmStatic
        fun retryChannel(vm: LivePlayerViewModel, item: StreamItem, reason: String, isServerError: Boolean) =
            vm.retryChannel(item, reason, isServerError)

        @JvmStatic
        fun reconnect(vm: LivePlayerViewModel, item: StreamItem, reason: String, showMessage: Boolean, mask: Int, marker: Any?) =
            vm.reconnect(item, reason, if (mask and 4 != 0) true else showMessage)

        @JvmStatic fun isRecoverableError(vm: LivePlayerViewModel, error: PlaybackException): Boolean = vm.isRecoverableError(error)
        @JvmStatic fun getRetryableHttpCodes(vm: LivePlayerViewModel): Set<Int> = RETRYABLE_HTTP_CODES

        @JvmStatic
        fun applyTrackSelectionParameters(vm: LivePlayerViewModel, parameters: TrackSelectionParameters) {
            // Quality counts as auto when no override targets a video group; the label is then
            // dropped, otherwise the previous label stays.
            val auto = parameters.overrides.values.none { it.mediaTrackGroup.type == C.TRACK_TYPE_VIDEO }
            vm.update { it.copy(isAutoQuality = auto, selectedQuality = if (auto) null else it.selectedQuality) }
        }

        @JvmStatic fun setCurrentTracks(vm: LivePlayerViewModel, tracks: Tracks) { vm.currentTracks = tracks }

        @JvmStatic
        fun updateVideoTracks(vm: LivePlayerViewModel, player: ExoPlayer, tracks: Tracks) =
            vm.update { it.copy(videoTracks = vm.trackLabels(tracks, C.TRACK_TYPE_VIDEO)) }

        @JvmStatic
        fun updateSubtitleTracks(vm: LivePlayerViewModel, tracks: Tracks) {
            val labels = vm.trackLabels(tracks, C.TRACK_TYPE_TEXT)
            // Subtitles stay enabled only if they already were and at least one text track exists.
            vm.update { it.copy(subtitleTracks = labels, isSubtitleEnabled = labels.isNotEmpty() && it.isSubtitleEnabled) }
        }

        @JvmStatic
        fun updateAudioTracks(vm: LivePlayerViewModel, player: ExoPlayer, tracks: Tracks) =
            vm.update { it.copy(audioTracks = vm.trackLabels(tracks, C.TRACK_TYPE_AUDIO)) }

        @JvmStatic fun updateQualityOptions(vm: LivePlayerViewModel, player: ExoPlayer, tracks: Tracks) = vm.updateQualityOptions(tracks)
    }
}
