/*
 * Runs one ExoPlayer's playback for the player screens. play records the item in the state flow;
 * once a player is attached through TrackManager, the item starts from the position found in the
 * playback history. TrackManager, an inner Player.Listener, turns the player's state, track and
 * error callbacks into PlayerUiState updates and heartbeats. A watchdog is armed on each start and
 * disarmed when playback begins, and restart reloads the stream at the current position. Progress
 * goes to the history on pause, on request and when the ViewModel is cleared, and the companion
 * exposes internals to outside callers.
 */
package com.torbevio.cbplayer.feature.player

import kotlinx.coroutines.CoroutineScope
import app.player.ViewModelSuspendLambda
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import app.player.CategoryState
import app.player.ConfigApplyTask
import app.player.HeartbeatManager
import app.player.HeartbeatRequest
import app.player.MacAddressUtil
import kotlinx.coroutines.Dispatchers
import app.player.LiveChannel
import app.player.PlaybackItem
import app.player.PlayingMedia
import app.player.PlaybackSpeed
import app.player.PlayerOption
import app.player.PlayerUiState
import app.player.SearchRepository
import app.player.XtreamContentRepository
import app.player.BackgroundWorkCoroutine
import app.player.ViewStateCoroutine
import androidx.compose.runtime.mutableStateOf
import app.player.runCompiled
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Plays a movie or an episode: resume from the history, play/pause, seek, speed and track menus, errors. */
class PlayerViewModel(
    val context: Context,
    val channelRepository: XtreamContentRepository,
    private val history: SearchRepository,
    private val heartbeatManager: HeartbeatManager,
    private val macAddressUtil: MacAddressUtil,
) : ViewModel() {
    /**
     * Public and mutable, so other code can write the state; the companion's getStateFlow hands
     * out this same instance.
     */
    val _uiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()
    val trackManager = TrackManager()
    /**
     * Set only by TrackManager.attach and cleared in onCleared; each control method returns early
     * while it is null.
     */
    var player: ExoPlayer? = null
        private set
    /**
     * Raised by each arming, each start of playing and each reset, so a token captured by an
     * earlier arming no longer equals the current value once any of these happens.
     */
    private var watchdogToken = 0L
    private var watchdogJob: Job? = null
    private var hideJob: Job? = null

    /** Builds the player the screen shows (ViewStateCoroutine.produceValue). */
    fun playerFactory() = PlayerFactory(context)

    class PlayerFactory(private val context: Context) {
        fun createPlayer(tunneling: Boolean): ExoPlayer = ExoPlayer.Builder(context).build()
    }

    /** Follows the attached player's state and tracks (ConfigApplyTask.attachPlayer). */
    inner class TrackManager : Player.Listener {
        /**
         * Detaching the listener from any previous player stops that player from writing state. If
         * play ran before a player existed, the pending item starts here, which covers either call
         * order.
         */
        fun attach(attached: ExoPlayer) {
            player?.removeListener(this)
            player = attached
            attached.addListener(this)
            _uiState.value.item?.let { start(it) }
        }

        /**
         * Before the duration is known, ExoPlayer reports a negative value, which is coerced to 0
         * so the screen hides its progress bar. Buffering maps to loading and the ended state to
         * completion.
         */
        override fun onPlaybackStateChanged(playbackState: Int) {
            val p = player ?: return
            _uiState.value = _uiState.value.copy(
                isLoading = playbackState == Player.STATE_BUFFERING,
                isCompleted = playbackState == Player.STATE_ENDED,
                durationMs = p.duration.coerceAtLeast(0),
                positionMs = p.currentPosition,
            )
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Playing disarms the watchdog of this start.
            if (isPlaying) {
                watchdogToken++
                watchdogJob?.cancel()
                watchdogJob = null
            }
            _uiState.value = _uiState.value.copy(isPlaying = isPlaying, positionMs = player?.currentPosition ?: 0)
            _uiState.value.item?.let { sendHeartbeat(it, isPlaying) }
        }

        override fun onTracksChanged(tracks: Tracks) {
            _uiState.value = _uiState.value.copy(
                audioTracks = trackOptions(tracks, C.TRACK_TYPE_AUDIO),
                textTracks = trackOptions(tracks, C.TRACK_TYPE_TEXT),
            )
        }

        /**
         * A bad HTTP status is named in the message, for example " (HTTP 404)"; any other failure
         * appends the PlaybackException error code.
         */
        override fun onPlayerError(error: PlaybackException) {
            val cause = error.cause
            val message = context.getString(R.string.channel_unavailable_playback) +
                if (cause is HttpDataSource.InvalidResponseCodeException) " (HTTP ${cause.responseCode})" else " (${error.errorCode})"
            _uiState.value = _uiState.value.copy(isLoading = false, isPlaying = false, errorMessage = message)
            // The refused stream is probed once and its answer logged (ViewModelSuspendLambda case 18).
            _uiState.value.item?.let {
                viewModelScope.launch(Dispatchers.IO, block = ViewModelSuspendLambda<CoroutineScope>(it.streamUrl, this@PlayerViewModel, null, 18) as suspend CoroutineScope.() -> Unit)
            }
        }
    }

    /**
     * Group indices are taken before filtering, so choose can use them directly on
     * currentTracks.groups. Labels fall back to the language and then to the 1-based position, so
     * an unlabelled second track reads "2".
     */
    private fun trackOptions(tracks: Tracks, type: Int): List<PlayerOption> =
        tracks.groups.withIndex().filter { it.value.type == type }.flatMap { (groupIndex, group) ->
            (0 until group.length).map { i ->
                val format = group.getTrackFormat(i)
                PlayerOption(format.label ?: format.language ?: "${i + 1}", group.isTrackSelected(i), null, type, groupIndex, i)
            }
        }

    /** Plays [item] from the position saved in the playback history. */
    fun play(item: PlaybackItem) {
        // Resetting first clears the previous item's error, completion and watchdog. The item
        // starts here only if a player exists; otherwise attach starts it.
        resetPlaybackState()
        _uiState.value = _uiState.value.copy(item = item, isLoading = true)
        if (player != null) start(item)
    }

    private fun start(item: PlaybackItem) {
        val p = player ?: return
        viewModelScope.launch {
            // Only the first emission of the history is read. The entry must match both id and
            // media type, and without a match playback starts at 0.
            val saved = history.entries.first().firstOrNull { it.contentId == item.id && it.mediaType == item.type }
            p.setMediaItem(MediaItem.fromUri(item.streamUrl), saved?.positionMs ?: 0L)
            // The current speed is reapplied, so a chosen speed carries over to the next item.
            p.setPlaybackSpeed(_uiState.value.speed.value)
            p.prepare()
            p.play()
            armWatchdog(item)
        }
    }

    private var heartbeatJob: Job? = null

    /** Tells the backend's reports what plays (ConfigApplyTask's heartbeat), again every 45 s while it plays. */
    private fun sendHeartbeat(item: PlaybackItem, isPlaying: Boolean) {
        // Cancelling the previous job leaves at most one heartbeat loop running; a pause sends one
        // heartbeat and starts no loop.
        heartbeatJob?.cancel()
        heartbeatJob = viewModelScope.launch(Dispatchers.IO) {
            heartbeatManager.send(HeartbeatRequest(macAddressUtil.getMacAddress(), item.type, item.title, isPlaying))
            if (isPlaying) with(ConfigApplyTask()) { runHeartbeatLoop(heartbeatManager) }
        }
    }

    /** The live channel's schedule load (ConfigApplyTask.playLiveChannel). */
    var scheduleJob: Job? = null

    /** Plays a live channel's stream. */
    fun startPlayback(streamUrl: String, media: PlayingMedia) =
        play(PlaybackItem(media.id, media.name, media.mediaType, streamUrl, media.logoUrl))

    /** The channel's programmes: the one on now and the next ones. */
    suspend fun loadSchedule(channel: LiveChannel) {
        // Waits for the first non-loading result. Anything but a Success holding "epg_listings"
        // returns with the state unchanged. The current programme is the one flagged nowPlaying ==
        // 1, or else the first listed.
        val state = channelRepository.getShortEpg(channel.id, 4).first { it !is CategoryState.Loading }
        val programs = (state as? CategoryState.Success)?.data?.get("epg_listings") ?: return
        _uiState.value = _uiState.value.copy(
            epgPrograms = programs,
            currentProgram = programs.firstOrNull { it.nowPlaying == 1 } ?: programs.firstOrNull(),
        )
    }

    /** After 10 s without playing, the same item is started again (BackgroundWorkCoroutine variant 1). */
    private fun armWatchdog(item: PlaybackItem) {
        watchdogJob?.cancel()
        // Cancelling the old job and taking a fresh token leaves only the latest arming live.
        val token = ++watchdogToken
        watchdogJob = viewModelScope.launch { runCompiled(BackgroundWorkCoroutine(token, this@PlayerViewModel, item.id.toString(), null)) }
    }

    /** Starts [item] again from where the player stands, as the watchdog asks. */
    internal suspend fun restart(item: PlaybackItem, streamUrl: String) {
        val p = player ?: return
        // The position is read before stop, so the reloaded stream resumes at the same point;
        // clearing the error lets the spinner show instead.
        val position = p.currentPosition
        _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
        p.stop()
        p.setMediaItem(MediaItem.fromUri(streamUrl), position)
        p.prepare()
        p.play()
        armWatchdog(item)
    }

    fun resetPlaybackState() {
        watchdogToken++
        watchdogJob?.cancel()
        _uiState.value = _uiState.value.copy(isLoading = false, isPlaying = false, isCompleted = false, errorMessage = null, positionMs = 0, durationMs = 0)
    }

    fun togglePlayPause() {
        val p = player ?: return
        if (p.isPlaying) {
            p.pause()
            saveProgress()
        } else {
            // In the ended state, play alone does not start over, so the player seeks to 0 first;
            // pausing saves progress at once.
            if (p.playbackState == Player.STATE_ENDED) p.seekTo(0)
            p.play()
        }
    }

    fun seekBy(deltaMs: Long) {
        val p = player ?: return
        // The target is clamped to the media: at 5 000 ms, a 10 s rewind lands on 0, and with no
        // known duration there is no upper bound.
        val duration = p.duration.takeIf { it > 0 } ?: Long.MAX_VALUE
        p.seekTo((p.currentPosition + deltaMs).coerceIn(0, duration))
        _uiState.value = _uiState.value.copy(positionMs = p.currentPosition)
    }

    fun choose(option: PlayerOption) {
        val p = player ?: return
        val speed = option.speed
        if (speed != null) {
            p.setPlaybackSpeed(speed.value)
            _uiState.value = _uiState.value.copy(speed = speed)
            return
        }
        // A non-speed option selects its track with an override that replaces any earlier override
        // for that track type.
        val group = p.currentTracks.groups[option.groupIndex].mediaTrackGroup
        p.trackSelectionParameters = p.trackSelectionParameters.buildUpon()
            .setOverrideForType(TrackSelectionOverride(group, option.trackIndex)).build()
    }

    /** Shows the controls; they hide after 3 s without a key. */
    fun onUserInteraction() {
        _uiState.value = _uiState.value.copy(controlsVisible = true)
        // Each call cancels the pending hide, so the timeout counts from the latest interaction;
        // the controls hide only if the delay has reset the visible flag.
        hideJob?.cancel()
        hideJob = viewModelScope.launch {
            val visible = mutableStateOf(true)
            ViewStateCoroutine(0, true, null, null).resetAfterDelay(visible, mutableStateOf(true))
            if (!visible.value) _uiState.value = _uiState.value.copy(controlsVisible = false)
        }
    }

    /** Keeps the position in the playback history (continue watching, resume). */
    fun saveProgress() {
        val p = player ?: return
        val item = _uiState.value.item ?: return
        // Needs both a player and an item; a negative duration is stored as 0.
        val entry = PlaybackEntry.newBuilder().setContentId(item.id).setMediaType(item.type).setTitle(item.title)
            .setPositionMs(p.currentPosition).setDurationMs(p.duration.coerceAtLeast(0))
            .setUpdatedAtMs(System.currentTimeMillis()).build()
        // NonCancellable takes the place of viewModelScope's job, so the write still runs while
        // the scope is being cancelled, as in onCleared.
        viewModelScope.launch(NonCancellable) { history.record(entry) }
    }

    override fun onCleared() {
        // Progress is saved before the release, since saveProgress reads the player's position.
        saveProgress()
        // The player is let go with any error of its release ignored (ViewModelSuspendLambda case 20).
        val held = player
        ViewModelSuspendLambda<CoroutineScope>(ViewModelSuspendLambda.ResourceHolder { held?.release() }, null, 20).invokeSuspend(Unit)
        player = null
    }

    /**
     * Formats the first max bytes as two-digit hex separated by spaces, for example 0x41 and 0x0A
     * give "41 0a".
     */
    internal fun toHex(bytes: ByteArray, max: Int): String =
        bytes.take(max).joinToString(" ") { "%02x".format(it) }

    /**
     * Decodes at most max bytes as UTF-8 and shows each control character as a dot, so "OK\r\n"
     * reads "OK..".
     */
    internal fun toText(bytes: ByteArray, max: Int): String =
        String(bytes.copyOf(minOf(max, bytes.size)), Charsets.UTF_8).map { if (it.isISOControl()) '.' else it }.joinToString("")

    companion object {
        // Labels drop a trailing ".0": 1f prints as "1.0x" and becomes "1x", while 0.75f stays
        // "0.75x".
        val SPEEDS = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f).map { PlaybackSpeed(it, "${it}x".replace(".0x", "x")) }

        // These static accessors let code outside the class reach private members: the byte
        // formatters, the watchdog token and job, the state flow and the current item.
        @JvmStatic
        fun accessToHex(vm: PlayerViewModel, bytes: ByteArray, max: Int) = vm.toHex(bytes, max)

        @JvmStatic
        fun accessToText(vm: PlayerViewModel, bytes: ByteArray, max: Int) = vm.toText(bytes, max)

        fun getWatchdogToken(vm: PlayerViewModel) = vm.watchdogToken

        fun getStateFlow(vm: PlayerViewModel): MutableStateFlow<PlayerUiState> = vm._uiState

        /** The item being played, once the player has one. */
        fun getActiveChannel(vm: PlayerViewModel): PlaybackItem? = vm._uiState.value.item

        /** restart as Java calls it, with a continuation. */
        @Suppress("UNCHECKED_CAST")
        fun restartPlayback(vm: PlayerViewModel, item: PlaybackItem, streamUrl: String, continuation: Continuation<*>): Any? =
            suspend { vm.restart(item, streamUrl) }.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)

        fun setWatchdogJob(vm: PlayerViewModel, job: Job?) {
            vm.watchdogJob = job
        }
    }
}
