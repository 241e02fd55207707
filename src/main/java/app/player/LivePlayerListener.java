/*
 * Reacts to Media3 player events for a live channel by rewriting the view model's LiveUiState and
 * launching recovery coroutines in the view model's scope. onPlaybackStateChanged drives the
 * buffering, ready and ended transitions. onPlayerError walks an ordered ladder of recoveries
 * (header query retry, .ts/.m3u8 swaps, LoginSyncJob, container fallback, invalid-content retries,
 * channel retry, reconnect) and shows an error only when none applies. Most rungs are guarded by
 * one-shot flags held in the view model, so a repeated error moves down the ladder instead of
 * repeating a step. Track changes are forwarded so the view model can rebuild its track lists.
 */
package app.player;

import android.net.Uri;

import androidx.lifecycle.ViewModelKt;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.UnrecognizedInputFormatException;

import com.cbplayer.fireplay.R;
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel;

import java.util.Objects;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Media3 player listener for live channels that turns player callbacks into LivePlayerViewModel
 * state changes and retry decisions; callbacks with no local handling go to Player.Listener's
 * default methods.
 */
public final class LivePlayerListener implements Player.Listener {
    /**
     * The view model whose UI state, retry flags and counters the handled callbacks read and
     * write, always through its static accessors.
     */
    public final LivePlayerViewModel viewModel;

    public LivePlayerListener(LivePlayerViewModel livePlayerViewModel) {
        this.viewModel = livePlayerViewModel;
    }

    /**
     * Callbacks that only call the Player.Listener default method have no local handling.
     */
    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    /**
     * Audio session id changes are ignored entirely, without calling the default method.
     */
    @Override
    public final void onAudioSessionIdChanged(int audioSessionId) {}

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
        Player.Listener.super.onAvailableCommandsChanged(commands);
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    @Override
    public final void onCues(List list) {
        Player.Listener.super.onCues(list);
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
        // A loading change only triggers a buffer-state log in the view model, and the isLoading
        // value itself is not used.
        LivePlayerViewModel.logBufferState(this.viewModel, "📊 BUFFER ao mudar loading");
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        // Replaces the UI state with a copy of the current value that carries the new isPlaying
        // flag. copyWith takes positional arguments, so every call here must match its parameter
        // order exactly.
        MutableStateHolder uiState = LivePlayerViewModel.getUiState(this.viewModel);
        MutableUiState stateFlow = (MutableUiState)uiState;
        stateFlow.updateState(null, LiveUiState.copyWith((LiveUiState)((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue(), null, null, null, false, false, isPlaying, false, false, null, false, null, false, null, 0, false, null, null, null, false, null, false, null, false, 33554399));
        // Only a transition into playing notifies the view model; when playback stops, only the
        // flag is updated.
        if (isPlaying) {
            LivePlayerViewModel.onPlaybackResumed(this.viewModel);
            LivePlayerViewModel.trackPlaybackResumed(this.viewModel, "onIsPlayingChanged(true)");
        }
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Objects.toString(mediaItem != null && mediaItem.localConfiguration != null ? mediaItem.localConfiguration.uri : null);
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    /**
     * Buffering falls through to the code after the outer if-block, while READY and ENDED are
     * handled inside it. Any other state, such as IDLE, changes nothing and returns.
     */
    @Override
    public final void onPlaybackStateChanged(int state) {
        Player player = LivePlayerViewModel.getPlayer(this.viewModel);
        long bufferedPosition = player != null ? player.getBufferedPosition() : 0L;
        long currentPosition = player != null ? player.getCurrentPosition() : 0L;
        long bufferedAheadSec = (bufferedPosition - currentPosition) / 1000;
        if (player != null) {
            player.isPlaying();
        }
        if (player != null) {
            player.getDuration();
        }
        if (player != null) {
            player.getCurrentPosition();
        }
        long currentPositionSec = currentPosition / 1000;
        long bufferedSec = bufferedPosition / 1000;
        if (state != Player.STATE_BUFFERING) {
            if (state != Player.STATE_READY) {
                if (state == Player.STATE_ENDED) {
                    StreamItem item = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentItem;
                    if (item != null) {
                        String str = item.title;
                    }
                    boolean hasPlayed = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).hasPlayed;
                    Player positionPlayer = LivePlayerViewModel.getPlayer(this.viewModel);
                    if (positionPlayer != null) {
                        positionPlayer.getCurrentPosition();
                    }
                    Player durationPlayer = LivePlayerViewModel.getPlayer(this.viewModel);
                    if (durationPlayer != null) {
                        durationPlayer.getDuration();
                    }
                    // A single-attempt session finishes here without any retry, whether or not
                    // anything has played.
                    if (LivePlayerViewModel.isSingleAttempt(this.viewModel)) {
                        LivePlayerViewModel.finishSingleAttempt(this.viewModel, "STATE_ENDED durante tentativa única");
                        return;
                    }
                    // Ending after real playback is handled as the live stream running dry: the
                    // state is updated and an EndOfStreamHandler coroutine is launched for the
                    // current item. If there is no current item, the callback just returns.
                    if (hasPlayed) {
                        StreamItem retryItem = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentItem;
                        if (retryItem != null) {
                            MutableStateHolder uiState = LivePlayerViewModel.getUiState(this.viewModel);
                            MutableUiState stateFlow = (MutableUiState)uiState;
                            stateFlow.updateState(null, LiveUiState.copyWith((LiveUiState)((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue(), null, null, null, false, true, false, false, false, null, false, null, true, null, 0, false, null, null, null, false, null, false, null, false, 33548239));
                            BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EndOfStreamHandler(this.viewModel, retryItem, null, 4));
                            return;
                        }
                        return;
                    }
                    // Ending before anything has played is reported as a failure through
                    // failPlayback.
                    LivePlayerViewModel.failPlayback(this.viewModel, "Stream finalizado inesperadamente", null, false, 2, null);
                }
            } else {
                // On READY, a StartupAction coroutine is launched and the loading timeout is
                // cancelled, so the timeout cannot fire on a stream that has already started.
                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartupAction(this.viewModel, null, 20));
                LivePlayerViewModel.cancelLoadingTimeout(this.viewModel);
                StreamItem item = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentItem;
                // The first READY of a TS item sets the TS-confirmed flag. That flag is read and
                // written without passing this view model, so it is not tied to this instance.
                if (item != null && item.containerType == ContainerType.TS && !LivePlayerViewModel.isTsPlaybackConfirmed()) {
                    LivePlayerViewModel.setTsPlaybackConfirmed(true);
                }
                MutableStateHolder uiState = LivePlayerViewModel.getUiState(this.viewModel);
                MutableUiState stateFlow = (MutableUiState)uiState;
                // The UI state is updated before the resume hooks run.
                stateFlow.updateState(null, LiveUiState.copyWith((LiveUiState)((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue(), null, null, null, false, false, true, true, false, null, false, null, false, null, 0, false, null, null, null, false, null, false, null, false, 16746247));
                LivePlayerViewModel.onPlaybackResumed(this.viewModel);
                LivePlayerViewModel.trackPlaybackResumed(this.viewModel, "STATE_READY");
                // Reaching READY resets the invalid-content counter to zero, so a later run of
                // unrecognized-format errors starts again from the beginning. Without this reset,
                // errors spread over separate playbacks would add up toward the limit of 3.
                if (LivePlayerViewModel.getInvalidContentRetries(this.viewModel) > 0) {
                    LivePlayerViewModel livePlayerViewModel = this.viewModel;
                    LivePlayerViewModel.getInvalidContentRetries(livePlayerViewModel);
                    LivePlayerViewModel.setInvalidContentRetries(livePlayerViewModel, 0);
                }
            }
            return;
        }
        // Every buffering event launches a BufferHandler, and the rest depends on whether the
        // stream has already played.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BufferHandler(this.viewModel, null, 8));
        // For a rebuffer after playback has started, the loading timeout is cancelled and the
        // buffering watchdog is started in its place.
        if (((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).hasPlayed) {
            LivePlayerViewModel model = this.viewModel;
            LivePlayerViewModel.cancelLoadingTimeout(model);
            LivePlayerViewModel.startBufferingWatchdog(model);
            MutableStateHolder uiState = LivePlayerViewModel.getUiState(this.viewModel);
            MutableUiState stateFlow = (MutableUiState)uiState;
            stateFlow.updateState(null, LiveUiState.copyWith((LiveUiState)((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue(), null, null, null, false, true, false, false, false, null, false, null, false, null, 0, false, null, null, null, false, null, false, null, false, 33554407));
            return;
        }
        // Initial buffering before the first playback leaves the loading timeout running and only
        // updates the UI state.
        LivePlayerViewModel model = this.viewModel;
        MutableStateHolder uiState = LivePlayerViewModel.getUiState(model);
        MutableUiState stateFlow = (MutableUiState)uiState;
        stateFlow.updateState(null, LiveUiState.copyWith((LiveUiState)((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue(), null, null, null, true, false, false, false, false, null, false, null, false, null, 0, false, null, null, null, false, null, false, null, false, 33554407));
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    /**
     * Recoveries are tried in a fixed order, and the method returns right after the first one that
     * is started. Flags are set before each launch, so the next error from the retried URL skips
     * the step already used. When nothing applies, the error is logged and shown to the user.
     */
    @Override
    public final void onPlayerError(PlaybackException error) {
        error.getMessage();
        Objects.toString(error.getCause());
        Throwable cause = error.getCause();
        // Only an InvalidResponseCodeException cause yields an HTTP code. Any other error leaves
        // httpCode null, which skips every status-based branch below.
        HttpDataSource.InvalidResponseCodeException httpException = cause instanceof HttpDataSource.InvalidResponseCodeException ? (HttpDataSource.InvalidResponseCodeException) cause : null;
        Integer httpCode = httpException != null ? Integer.valueOf(httpException.responseCode) : null;
        // The header retry runs at most once while the header-retry flag is unset, for 403 or 406,
        // and only when the current URL is non-blank.
        if ((httpCode != null && httpCode.intValue() == 406) || (httpCode != null && httpCode.intValue() == 403)) {
            if (!LivePlayerViewModel.isHeaderRetryDone(this.viewModel)) {
                // The URL comes from the UI state rather than from the player.
                String currentUrl = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentUrl;
                if (currentUrl != null && !StringsKt.isBlank(currentUrl)) {
                    Object parsedUri;
                    try {
                        parsedUri = Uri.parse(currentUrl);
                    } catch (Throwable parseError) {
                        parsedUri = ResultKt.createFailure(parseError);
                    }
                    // A parse failure is wrapped in a Result.Failure and treated as no URI, so a bad
                    // URL never throws out of the error callback.
                    Uri uri = (Uri)(parsedUri instanceof Result.Failure ? null : parsedUri);
                    if (uri != null) {
                        Object queryNames;
                        // getQueryParameterNames throws for opaque URIs. That failure is caught
                        // like the parse failure and treated as an empty parameter set.
                        try {
                            queryNames = uri.getQueryParameterNames();
                        } catch (Throwable queryError) {
                            queryNames = ResultKt.createFailure(queryError);
                        }
                        Set params = (Set)(queryNames instanceof Result.Failure ? null : queryNames);
                        if (params == null) {
                            params = EmptySet.INSTANCE;
                        }
                        String scheme = uri.getScheme();
                        String authority;
                        String finalOrigin;
                        // The origin is scheme plus "://" plus authority, and the referer is that
                        // origin with a trailing slash. If either the scheme or the authority is
                        // missing, neither value is derived.
                        if (scheme != null && (authority = uri.getAuthority()) != null) {
                            finalOrigin = scheme + "://" + authority;
                        } else {
                            finalOrigin = null;
                        }
                        String referer = finalOrigin != null ? finalOrigin.concat("/") : null;
                        boolean hasUserAgent = false;
                        Iterable paramNames = params;
                        boolean hasOrigin = false;
                        boolean hasReferer = false;
                        // Each of the three scans compares parameter names case-insensitively, so
                        // "User-Agent" counts as present. An empty set skips the loop and leaves
                        // the flag false.
                        if (!(paramNames instanceof Collection) || !((Collection)paramNames).isEmpty()) {
                            Iterator iterator = paramNames.iterator();
                            while (iterator.hasNext()) {
                                String name = (String)iterator.next();
                                if (StringsKt.equals(name, "user-agent", true)) {
                                    hasUserAgent = true;
                                    break;
                                }
                            }
                        }
                        if (!(paramNames instanceof Collection) || !((Collection)paramNames).isEmpty()) {
                            Iterator iterator = paramNames.iterator();
                            while (iterator.hasNext()) {
                                String name = (String)iterator.next();
                                if (StringsKt.equals(name, "origin", true)) {
                                    hasOrigin = true;
                                    break;
                                }
                            }
                        }
                        if (!(paramNames instanceof Collection) || !((Collection)paramNames).isEmpty()) {
                            Iterator iterator = paramNames.iterator();
                            while (iterator.hasNext()) {
                                String name = (String)iterator.next();
                                if (StringsKt.equals(name, "referer", true)) {
                                    hasReferer = true;
                                    break;
                                }
                            }
                        }
                        // Origin and referer are added only when they can be derived, are
                        // non-blank and are not already present. The user agent is added whenever
                        // it is missing. A URL that already carries all three makes no header
                        // retry and falls through to the later branches.
                        boolean needOrigin = finalOrigin != null && !StringsKt.isBlank(finalOrigin) && !hasOrigin;
                        boolean needReferer = referer != null && !StringsKt.isBlank(referer) && !hasReferer;
                        // Retry once with the missing headers passed as query parameters
                        if (!hasUserAgent || needOrigin || needReferer) {
                            Uri.Builder builder = uri.buildUpon();
                            if (!hasUserAgent) {
                                // HttpDefaults.userAgent is used when it is set, and a fixed
                                // fallback string when it is null.
                                String defaultUa = HttpDefaults.userAgent;
                                String dynamicUa = defaultUa != null ? defaultUa : "Lavf/60.16.100";
                                builder.appendQueryParameter("user-agent", dynamicUa);
                            }
                            if (needOrigin) {
                                builder.appendQueryParameter("origin", finalOrigin);
                            }
                            if (needReferer) {
                                builder.appendQueryParameter("referer", referer);
                            }
                            // The rebuilt URL keeps the original parameters and appends only the
                            // missing ones. For example, a URL carrying only origin gains
                            // user-agent and referer.
                            String sanitizedUrl = builder.build().toString();
                            // The flag is set before launching, so a second 403/406 from the
                            // retried URL goes past this branch to the fallbacks below.
                            LivePlayerViewModel.setHeaderRetryDone(this.viewModel, true);
                            // HeaderRetryAction receives the status code and the new URL. The
                            // retry runs asynchronously in the view model's scope, and this
                            // callback returns immediately.
                            BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HeaderRetryAction(httpCode, sanitizedUrl, this.viewModel, null));
                            return;
                        }
                    }
                }
            }
        }
        String streamUrl = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentUrl;
        StreamItem originalItem = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentItem;
        // A .ts stream that never played is retried once as .m3u8
        if (!((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).hasPlayed && originalItem != null && streamUrl != null && !StringsKt.isBlank(streamUrl) && StringsKt.contains(streamUrl, ".ts", true) && !LivePlayerViewModel.isTsToM3u8Tried(this.viewModel)) {
            LivePlayerViewModel.setTsToM3u8Tried(this.viewModel, true);
            // replace swaps every case-insensitive occurrence, e.g. "live/ch.TS" becomes
            // "live/ch.m3u8". The flag set just above keeps this swap to once.
            String m3u8Url = StringsKt.replace(streamUrl, ".ts", ".m3u8", true);
            BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PlaylistSwitchAction(m3u8Url, this.viewModel, originalItem, null, 1));
            return;
        }
        // A 401, 403 or 406 hands off to a LoginSyncJob once. A 403/406 reaches this point when
        // the header retry was already done or found nothing to add.
        if (error.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS || httpCode != null) {
            if ((httpCode != null && httpCode.intValue() == 401) || ((httpCode != null && httpCode.intValue() == 403) || (httpCode != null && httpCode.intValue() == 406))) {
                String url = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentUrl;
                StreamItem item = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentItem;
                // This fallback flag is shared with the container-format branch below, so within
                // one flag reset only the first of those two branches to match gets to run.
                boolean fallbackAvailable = !LivePlayerViewModel.isFallbackTried(this.viewModel);
                if (fallbackAvailable && item != null && url != null && !StringsKt.isBlank(url)) {
                    LivePlayerViewModel.setFallbackTried(this.viewModel, true);
                    BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new LoginSyncJob(httpCode, this.viewModel, item, url, null, 6));
                    return;
                }
            }
        }
        // Unrecognized or malformed container errors are matched by cause type, error code or
        // message text. They switch playlists once with the current URL and item.
        if ((error.getCause() instanceof UnrecognizedInputFormatException) || error.errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED || (error.getMessage() != null && StringsKt.contains(error.getMessage(), "UnrecognizedInputFormatException", false))) {
            String url = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentUrl;
            StreamItem item = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentItem;
            boolean fallbackAvailable = !LivePlayerViewModel.isFallbackTried(this.viewModel);
            if (fallbackAvailable && item != null && url != null && !StringsKt.isBlank(url)) {
                LivePlayerViewModel.setFallbackTried(this.viewModel, true);
                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PlaylistSwitchAction(this.viewModel, item, url, null));
                return;
            }
        }
        // A 403 that arrives after the fallback was already used switches .m3u8 to .ts once. The
        // m3u8-to-ts flag is shared with the 405 and manifest-parse branches, so at most one of
        // the three switches happens per flag reset.
        if (httpCode != null && httpCode.intValue() == 403 && LivePlayerViewModel.isFallbackTried(this.viewModel) && !LivePlayerViewModel.isM3u8ToTsTried(this.viewModel)) {
            String url = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentUrl;
            StreamItem item = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentItem;
            boolean hasItem = item != null;
            if (hasItem && url != null && !StringsKt.isBlank(url) && StringsKt.contains(url, ".m3u8", true)) {
                LivePlayerViewModel.setM3u8ToTsTried(this.viewModel, true);
                String tsUrl = StringsKt.replace(url, ".m3u8", ".ts", true);
                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PlaylistSwitchAction(tsUrl, this.viewModel, item, null, 3));
                return;
            }
        }
        // A 405 gets the same .m3u8-to-.ts switch, but unlike the 403 case it does not require the
        // fallback to have been tried first.
        if (httpCode != null && httpCode.intValue() == 405 && !LivePlayerViewModel.isM3u8ToTsTried(this.viewModel)) {
            String url = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentUrl;
            StreamItem item = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentItem;
            boolean hasItem = item != null;
            if (hasItem && url != null && !StringsKt.isBlank(url) && StringsKt.contains(url, ".m3u8", true)) {
                LivePlayerViewModel.setM3u8ToTsTried(this.viewModel, true);
                String tsUrl = StringsKt.replace(url, ".m3u8", ".ts", true);
                BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PlaylistSwitchAction(tsUrl, this.viewModel, item, null, 4));
                return;
            }
        }
        Throwable rootCause = error.getCause();
        String message = rootCause != null ? rootCause.getMessage() : null;
        // A manifest parse failure is detected either from its error code or from a cause message
        // that mentions EXTM3U.
        boolean playlistParseFailed = (message != null && StringsKt.contains(message, "EXTM3U", false)) || error.errorCode == PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED;
        String playlistUrl = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentUrl;
        StreamItem playlistItem = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentItem;
        if (playlistParseFailed && !LivePlayerViewModel.isM3u8ToTsTried(this.viewModel) && playlistItem != null && playlistUrl != null && !StringsKt.isBlank(playlistUrl) && StringsKt.contains(playlistUrl, ".m3u8", true)) {
            LivePlayerViewModel.setM3u8ToTsTried(this.viewModel, true);
            String tsUrl = StringsKt.replace(playlistUrl, ".m3u8", ".ts", true);
            BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PlaylistSwitchAction(tsUrl, this.viewModel, playlistItem, null, 5));
            return;
        }
        // Unrecognized-format errors that got past the fallback branches count toward a limit of
        // 3. For example, counter 0 becomes 1 and the channel is retried quickly; counter 2
        // becomes 3 and the invalid-content message is shown with no further retry.
        if ((error.getCause() instanceof UnrecognizedInputFormatException) || (error.getMessage() != null && StringsKt.contains(error.getMessage(), "UnrecognizedInputFormatException", false))) {
            StreamItem currentItem = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentItem;
            if (currentItem != null) {
                LivePlayerViewModel.setInvalidContentRetries(this.viewModel, LivePlayerViewModel.getInvalidContentRetries(this.viewModel) + 1);
                LivePlayerViewModel.getInvalidContentRetries(this.viewModel);
                if (LivePlayerViewModel.getInvalidContentRetries(this.viewModel) >= 3) {
                    BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ErrorLogAction(this.viewModel, error, null, 1));
                    LivePlayerViewModel.showError(this.viewModel, LivePlayerViewModel.getAppContext(this.viewModel).getString(R.string.channel_invalid_content), error.errorCode, true);
                    return;
                }
                LivePlayerViewModel.retryChannel(this.viewModel, currentItem, "Conteúdo inválido — retry rápido", true);
                return;
            }
        }
        StreamItem failedItem = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentItem;
        boolean wasPlaying = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).hasPlayed;
        // A recoverable error on a stream that had already played retries the channel. Whether the
        // code counts as a server error decides both the reason text and the flag passed to
        // retryChannel.
        if (failedItem != null && wasPlaying && LivePlayerViewModel.isRecoverableError(this.viewModel, error)) {
            Iterable retryableCodes = LivePlayerViewModel.getRetryableHttpCodes(this.viewModel);
            Throwable codeCause = error.getCause();
            HttpDataSource.InvalidResponseCodeException codeException = codeCause instanceof HttpDataSource.InvalidResponseCodeException ? (HttpDataSource.InvalidResponseCodeException)codeCause : null;
            // A non-HTTP cause is looked up as null in the retryable list. For example, if 503 is
            // in the list, a 503 gives "Erro do servidor (HTTP 503). Reconectando...".
            boolean isServerError = CollectionsKt.contains(retryableCodes, codeException != null ? Integer.valueOf(codeException.responseCode) : null);
            String reason;
            if (isServerError) {
                StringBuilder builder = new StringBuilder("Erro do servidor (HTTP ");
                Throwable messageCause = error.getCause();
                HttpDataSource.InvalidResponseCodeException messageException = messageCause instanceof HttpDataSource.InvalidResponseCodeException ? (HttpDataSource.InvalidResponseCodeException)messageCause : null;
                reason = builder.append(messageException != null ? Integer.valueOf(messageException.responseCode) : null).append("). Reconectando...").toString();
            } else {
                reason = "Falha de rede. Reconectando...";
            }
            LivePlayerViewModel.retryChannel(this.viewModel, failedItem, reason, isServerError);
            return;
        }
        if (!wasPlaying) {
            LivePlayerViewModel.isRecoverableError(this.viewModel, error);
        }
        StreamItem reconnectItem = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).currentItem;
        boolean stillPlayed = ((LiveUiState) ((MutableUiState) LivePlayerViewModel.getUiState(this.viewModel)).getValue()).hasPlayed;
        // When playback had started and a URL switch or the fallback was already used, both flags
        // are cleared before reconnecting. That makes those ladder steps available again for later
        // errors on the reconnected stream.
        if (reconnectItem != null && stillPlayed && (LivePlayerViewModel.isM3u8ToTsTried(this.viewModel) || LivePlayerViewModel.isFallbackTried(this.viewModel))) {
            LivePlayerViewModel.setM3u8ToTsTried(this.viewModel, false);
            LivePlayerViewModel.setFallbackTried(this.viewModel, false);
            LivePlayerViewModel.reconnect(this.viewModel, reconnectItem, "Instabilidade de rede - reconectando", false, 4, null);
            return;
        }
        if (!stillPlayed) {
            if (LivePlayerViewModel.isM3u8ToTsTried(this.viewModel)) {
            } else {
                LivePlayerViewModel.isFallbackTried(this.viewModel);
            }
        }
        // As a last resort, the error is logged in a coroutine and shown with its own message, or
        // with a generic text when it has none.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ErrorLogAction(this.viewModel, error, null, 0));
        String errorMessage = error.getMessage();
        String finalMessage = errorMessage != null ? errorMessage : "Erro de playback";
        LivePlayerViewModel.showError(this.viewModel, finalMessage, error.errorCode, true);
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
        Player.Listener.super.onPlayerErrorChanged(playbackException);
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public final void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public final void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override
    public final void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        // Track selection parameter changes are passed straight to the view model.
        LivePlayerViewModel.applyTrackSelectionParameters(this.viewModel, parameters);
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        // With no player, nothing is recorded, not even the tracks. Otherwise the tracks are
        // stored first, and then each list is rebuilt from the same Tracks object and player.
        ExoPlayer exoPlayer = LivePlayerViewModel.getPlayer(this.viewModel);
        if (exoPlayer == null) {
            return;
        }
        LivePlayerViewModel.setCurrentTracks(this.viewModel, tracks);
        LivePlayerViewModel.updateVideoTracks(this.viewModel, exoPlayer, tracks);
        LivePlayerViewModel.updateSubtitleTracks(this.viewModel, tracks);
        LivePlayerViewModel.updateAudioTracks(this.viewModel, exoPlayer, tracks);
        LivePlayerViewModel.updateQualityOptions(this.viewModel, exoPlayer, tracks);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public final void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }
}
