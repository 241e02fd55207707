// Part of the stand-in for media3's androidx.media3.exoplayer.ExoPlayer (not the real library;
// renders no video): the player ExoPlayer.Builder builds. It keeps the playlist, playWhenReady,
// the playback state, a position that advances with wall-clock time (times the speed) while
// playing, the duration, speed, repeat mode, volume, tracks and track selection parameters. On
// prepare it asks the item's server whether the stream plays (StreamProbe, on a loader thread) and
// calls its listeners on the looper it was built on, in the order media3 does.
package androidx.media3.exoplayer;

import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * No call checks which thread it comes from, unlike media3's player, which verifies that each call
 * is made on its application thread.
 */
final class ExoPlayerImpl implements ExoPlayer {
    private final Handler handler;
    private final ExecutorService loader = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ExoPlayer:Loader");
        thread.setDaemon(true);
        return thread;
    });
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Runnable> pendingEvents = new ArrayDeque<>();
    private final Runnable endOfItemCheck = this::onEndOfItemCheck;
    private final List<MediaItem> mediaItems = new ArrayList<>();

    private boolean flushingEvents;
    private boolean released;
    private int currentIndex;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean loading;
    private PlaybackException playerError;
    /** The position at anchorNanos; while playing, the position runs on from there. */
    private long positionMs;
    private long anchorNanos = System.nanoTime();
    private long durationMs = C.TIME_UNSET;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;
    private TrackSelectionParameters trackSelectionParameters = TrackSelectionParameters.DEFAULT_WITHOUT_CONTEXT;
    private List<TrackGroup> trackGroups = Collections.emptyList();
    private Tracks tracks = Tracks.EMPTY;
    /** Raised by every new load, stop and release, so an older probe's answer is dropped. */
    private int loadId;

    ExoPlayerImpl() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(Listener listener) {
        if (!released) {
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setMediaItem(MediaItem mediaItem) {
        setMediaItems(Collections.singletonList(mediaItem), 0);
    }

    @Override
    public void setMediaItem(MediaItem mediaItem, long startPositionMs) {
        setMediaItems(Collections.singletonList(mediaItem), startPositionMs);
    }

    @Override
    public void setMediaItems(List<MediaItem> items) {
        setMediaItems(items, 0);
    }

    @Override
    public void addMediaItem(MediaItem mediaItem) {
        if (released) {
            return;
        }
        mediaItems.add(mediaItem);
        if (mediaItems.size() == 1) {
            boolean wasPlaying = isPlaying();
            currentIndex = 0;
            moveTo(0);
            send(listener -> listener.onMediaItemTransition(mediaItem, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED));
            if (playbackState != STATE_IDLE) {
                startLoading();
            }
            afterChange(wasPlaying);
        }
    }

    @Override
    public void clearMediaItems() {
        setMediaItems(Collections.emptyList(), 0);
    }

    /**
     * Never sends onTimelineChanged, which media3 sends on each playlist change, so listeners here
     * see the change only through onMediaItemTransition.
     */
    private void setMediaItems(List<MediaItem> items, long startPositionMs) {
        if (released) {
            return;
        }
        boolean wasPlaying = isPlaying();
        MediaItem previous = getCurrentMediaItem();
        mediaItems.clear();
        mediaItems.addAll(items);
        currentIndex = 0;
        moveTo(startPositionMs == C.TIME_UNSET ? 0 : startPositionMs);
        MediaItem current = getCurrentMediaItem();
        if (previous != current) {
            send(listener -> listener.onMediaItemTransition(current, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED));
        }
        if (playbackState != STATE_IDLE) {
            if (current == null) {
                endLoading();
                setPlaybackState(STATE_ENDED);
            } else {
                startLoading();
            }
        }
        afterChange(wasPlaying);
    }

    @Override
    public int getMediaItemCount() {
        return mediaItems.size();
    }

    @Override
    public MediaItem getMediaItemAt(int index) {
        return mediaItems.get(index);
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        return mediaItems.isEmpty() ? null : mediaItems.get(currentIndex);
    }

    @Override
    public int getCurrentMediaItemIndex() {
        return currentIndex;
    }

    @Override
    public boolean hasNextMediaItem() {
        return nextIndex() != C.INDEX_UNSET;
    }

    @Override
    public void seekToNextMediaItem() {
        int next = nextIndex();
        if (next != C.INDEX_UNSET) {
            seekTo(next, C.TIME_UNSET);
        }
    }

    private int nextIndex() {
        if (mediaItems.isEmpty()) {
            return C.INDEX_UNSET;
        }
        if (currentIndex + 1 < mediaItems.size()) {
            return currentIndex + 1;
        }
        return repeatMode == REPEAT_MODE_ALL ? 0 : C.INDEX_UNSET;
    }

    @Override
    public void prepare() {
        if (released || playbackState != STATE_IDLE) {
            return;
        }
        boolean wasPlaying = isPlaying();
        if (playerError != null) {
            playerError = null;
            send(listener -> listener.onPlayerErrorChanged(null));
        }
        if (mediaItems.isEmpty()) {
            setPlaybackState(STATE_ENDED);
        } else {
            startLoading();
        }
        afterChange(wasPlaying);
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        boolean wasPlaying = isPlaying();
        moveTo(getCurrentPosition());
        this.playWhenReady = playWhenReady;
        send(listener -> listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST));
        afterChange(wasPlaying);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean isPlaying() {
        // Ignores playback suppression, where media3's isPlaying also requires the suppression
        // reason to be none.
        return playWhenReady && playbackState == STATE_READY;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public PlaybackException getPlayerError() {
        return playerError;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(currentIndex, positionMs);
    }

    /**
     * A negative index is ignored here, where media3 throws IllegalArgumentException, and this
     * stub never sends onPositionDiscontinuity, which media3 sends for each seek.
     */
    @Override
    public void seekTo(int mediaItemIndex, long positionMs) {
        if (released || mediaItemIndex < 0 || (!mediaItems.isEmpty() && mediaItemIndex >= mediaItems.size())) {
            return;
        }
        boolean wasPlaying = isPlaying();
        long targetMs = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        if (mediaItemIndex != currentIndex) {
            currentIndex = mediaItemIndex;
            moveTo(targetMs);
            MediaItem current = getCurrentMediaItem();
            send(listener -> listener.onMediaItemTransition(current, MEDIA_ITEM_TRANSITION_REASON_SEEK));
            if (playbackState != STATE_IDLE) {
                startLoading();
            }
        } else {
            // A seek within the item leaves READY as it is and only turns ENDED into READY,
            // whereas media3 moves the state to STATE_BUFFERING until the new position is loaded.
            moveTo(durationMs != C.TIME_UNSET ? Math.min(targetMs, durationMs) : targetMs);
            if (playbackState == STATE_ENDED && (durationMs == C.TIME_UNSET || targetMs < durationMs)) {
                setPlaybackState(STATE_READY);
            }
        }
        afterChange(wasPlaying);
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (isPlaying()) {
            position += (long) ((System.nanoTime() - anchorNanos) / 1_000_000L * playbackParameters.speed);
        }
        return durationMs != C.TIME_UNSET ? Math.min(position, durationMs) : position;
    }

    /** Nothing is loaded ahead: the buffer ends where playback is. */
    @Override
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        if (released || this.playbackParameters.equals(playbackParameters)) {
            return;
        }
        boolean wasPlaying = isPlaying();
        moveTo(getCurrentPosition());
        this.playbackParameters = playbackParameters;
        send(listener -> listener.onPlaybackParametersChanged(playbackParameters));
        afterChange(wasPlaying);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        setPlaybackParameters(playbackParameters.withSpeed(speed));
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (released || this.repeatMode == repeatMode) {
            return;
        }
        boolean wasPlaying = isPlaying();
        this.repeatMode = repeatMode;
        send(listener -> listener.onRepeatModeChanged(repeatMode));
        afterChange(wasPlaying);
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void setVolume(float volume) {
        float clamped = Math.max(0f, Math.min(1f, volume));
        if (released || this.volume == clamped) {
            return;
        }
        boolean wasPlaying = isPlaying();
        this.volume = clamped;
        send(listener -> listener.onVolumeChanged(clamped));
        afterChange(wasPlaying);
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public Tracks getCurrentTracks() {
        return tracks;
    }

    @Override
    public TrackSelectionParameters getTrackSelectionParameters() {
        return trackSelectionParameters;
    }

    @Override
    public void setTrackSelectionParameters(TrackSelectionParameters parameters) {
        if (released || trackSelectionParameters.equals(parameters)) {
            return;
        }
        boolean wasPlaying = isPlaying();
        trackSelectionParameters = parameters;
        send(listener -> listener.onTrackSelectionParametersChanged(parameters));
        updateTracks();
        afterChange(wasPlaying);
    }

    @Override
    public void stop() {
        if (released) {
            return;
        }
        boolean wasPlaying = isPlaying();
        moveTo(getCurrentPosition());
        loadId++;
        endLoading();
        if (playerError != null) {
            playerError = null;
            send(listener -> listener.onPlayerErrorChanged(null));
        }
        setTrackGroups(Collections.emptyList());
        setPlaybackState(STATE_IDLE);
        afterChange(wasPlaying);
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        moveTo(getCurrentPosition());
        released = true;
        loadId++;
        loading = false;
        playbackState = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
        loader.shutdownNow();
        listeners.clear();
        pendingEvents.clear();
    }

    private void startLoading() {
        MediaItem item = getCurrentMediaItem();
        int id = ++loadId;
        durationMs = C.TIME_UNSET;
        setTrackGroups(Collections.emptyList());
        setPlaybackState(STATE_BUFFERING);
        if (!loading) {
            loading = true;
            send(listener -> listener.onIsLoadingChanged(true));
        }
        loader.execute(() -> {
            StreamProbe.Result result = StreamProbe.probe(item);
            handler.post(() -> onProbed(id, result));
        });
    }

    private void onProbed(int id, StreamProbe.Result result) {
        if (released || id != loadId) {
            return;
        }
        boolean wasPlaying = isPlaying();
        endLoading();
        if (result.error != null) {
            PlaybackException error = result.error;
            playerError = error;
            send(listener -> listener.onPlayerErrorChanged(error));
            send(listener -> listener.onPlayerError(error));
            setPlaybackState(STATE_IDLE);
        } else {
            durationMs = result.durationMs;
            if (durationMs != C.TIME_UNSET && positionMs > durationMs) {
                positionMs = durationMs;
            }
            setTrackGroups(result.trackGroups);
            moveTo(positionMs);
            setPlaybackState(durationMs != C.TIME_UNSET && positionMs >= durationMs ? STATE_ENDED : STATE_READY);
        }
        afterChange(wasPlaying);
    }

    /** Reached the end of a known duration: repeat, go on to the next item, or end. */
    private void onEndOfItemCheck() {
        if (released || !isPlaying() || durationMs == C.TIME_UNSET) {
            return;
        }
        if (positionMs + (long) ((System.nanoTime() - anchorNanos) / 1_000_000L * playbackParameters.speed) < durationMs) {
            scheduleEndOfItemCheck();
            return;
        }
        boolean wasPlaying = true;
        // Repeats and advances here send no onPositionDiscontinuity, where media3 reports each
        // automatic transition through it as well.
        if (repeatMode == REPEAT_MODE_ONE) {
            moveTo(0);
            MediaItem current = getCurrentMediaItem();
            send(listener -> listener.onMediaItemTransition(current, MEDIA_ITEM_TRANSITION_REASON_REPEAT));
        } else if (nextIndex() != C.INDEX_UNSET) {
            int next = nextIndex();
            int reason = next == currentIndex ? MEDIA_ITEM_TRANSITION_REASON_REPEAT : MEDIA_ITEM_TRANSITION_REASON_AUTO;
            currentIndex = next;
            moveTo(0);
            MediaItem current = getCurrentMediaItem();
            send(listener -> listener.onMediaItemTransition(current, reason));
            startLoading();
        } else {
            moveTo(durationMs);
            setPlaybackState(STATE_ENDED);
        }
        afterChange(wasPlaying);
    }

    private void scheduleEndOfItemCheck() {
        handler.removeCallbacks(endOfItemCheck);
        if (isPlaying() && durationMs != C.TIME_UNSET) {
            long remainingMs = Math.max(0, durationMs - getCurrentPosition());
            handler.postDelayed(endOfItemCheck, (long) Math.ceil(remainingMs / playbackParameters.speed));
        }
    }

    private void moveTo(long newPositionMs) {
        positionMs = newPositionMs;
        anchorNanos = System.nanoTime();
    }

    private void endLoading() {
        if (loading) {
            loading = false;
            send(listener -> listener.onIsLoadingChanged(false));
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        moveTo(getCurrentPosition());
        playbackState = state;
        send(listener -> listener.onPlaybackStateChanged(state));
    }

    private void setTrackGroups(List<TrackGroup> groups) {
        trackGroups = groups;
        updateTracks();
    }

    /** Picks the tracks: overrides first, else all variants of the first video group, the preferred audio language (else the first audio group), and text only in the preferred language. */
    private void updateTracks() {
        List<Tracks.Group> groups = new ArrayList<>();
        List<Integer> typesChosen = new ArrayList<>();
        for (TrackGroup group : trackGroups) {
            if (group.type != C.TRACK_TYPE_UNKNOWN && !trackSelectionParameters.disabledTrackTypes.contains(group.type)
                    && trackSelectionParameters.overrides.containsKey(group)) {
                typesChosen.add(group.type);
            }
        }
        for (TrackGroup group : trackGroups) {
            boolean[] selected = new boolean[group.length];
            int[] support = new int[group.length];
            // Every track is marked FORMAT_HANDLED here, while media3 reports each format's
            // support from its renderers' capabilities.
            Arrays.fill(support, C.FORMAT_HANDLED);
            int type = group.type;
            if (type != C.TRACK_TYPE_UNKNOWN && !trackSelectionParameters.disabledTrackTypes.contains(type)) {
                TrackSelectionOverride override = trackSelectionParameters.overrides.get(group);
                if (override != null) {
                    for (int index : override.trackIndices) {
                        selected[index] = true;
                    }
                } else if (!typesChosen.contains(type) && group == defaultGroup(type)) {
                    typesChosen.add(type);
                    if (type == C.TRACK_TYPE_VIDEO) {
                        Arrays.fill(selected, true);
                    } else {
                        selected[0] = true;
                    }
                }
            }
            // Adaptive support is always claimed, where media3 derives it from the renderer,
            // though Tracks.Group still drops it for single-track groups.
            groups.add(new Tracks.Group(group, true, support, selected));
        }
        Tracks updated = new Tracks(groups);
        if (!updated.equals(tracks)) {
            tracks = updated;
            send(listener -> listener.onTracksChanged(updated));
        }
    }

    private TrackGroup defaultGroup(int type) {
        List<String> languages = type == C.TRACK_TYPE_AUDIO ? trackSelectionParameters.preferredAudioLanguages
                : type == C.TRACK_TYPE_TEXT ? trackSelectionParameters.preferredTextLanguages : Collections.emptyList();
        TrackGroup first = null;
        for (TrackGroup group : trackGroups) {
            if (group.type != type) {
                continue;
            }
            if (first == null) {
                first = group;
            }
            String language = group.getFormat(0).language;
            for (String preferred : languages) {
                if (language != null && sameLanguage(language, preferred)) {
                    return group;
                }
            }
        }
        return type == C.TRACK_TYPE_TEXT ? null : first;
    }

    private static boolean sameLanguage(String language, String preferred) {
        String a = language.toLowerCase(Locale.ROOT).replace('_', '-');
        String b = preferred.toLowerCase(Locale.ROOT).replace('_', '-');
        return a.equals(b) || a.startsWith(b + "-") || b.startsWith(a + "-");
    }

    private void afterChange(boolean wasPlaying) {
        boolean playing = isPlaying();
        if (playing != wasPlaying) {
            send(listener -> listener.onIsPlayingChanged(playing));
        }
        scheduleEndOfItemCheck();
        flushEvents();
    }

    private void send(Consumer<Listener> event) {
        List<Listener> receivers = new ArrayList<>(listeners);
        pendingEvents.add(() -> {
            for (Listener listener : receivers) {
                if (listeners.contains(listener)) {
                    event.accept(listener);
                }
            }
        });
    }

    /** Delivers queued events in order; events sent by a listener from inside a callback wait their turn. */
    private void flushEvents() {
        // No onEvents call follows a flushed batch here, unlike media3, whose player ends each
        // batch of callbacks with onEvents.
        if (flushingEvents) {
            return;
        }
        flushingEvents = true;
        try {
            Runnable event;
            while ((event = pendingEvents.poll()) != null) {
                event.run();
            }
        } finally {
            flushingEvents = false;
        }
    }
}
