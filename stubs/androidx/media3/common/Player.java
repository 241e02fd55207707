// Stand-in for media3's androidx.media3.common.Player (not the real library; renders no video):
// the player calls and listener callbacks the code uses, with media3's constant values.
package androidx.media3.common;

import androidx.media3.common.text.CueGroup;

import java.util.List;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    int MEDIA_ITEM_TRANSITION_REASON_REPEAT = 0;
    int MEDIA_ITEM_TRANSITION_REASON_AUTO = 1;
    int MEDIA_ITEM_TRANSITION_REASON_SEEK = 2;
    int MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED = 3;

    int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;
    int PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM = 5;

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void setMediaItem(MediaItem mediaItem);

    void setMediaItem(MediaItem mediaItem, long startPositionMs);

    void setMediaItems(List<MediaItem> mediaItems);

    void addMediaItem(MediaItem mediaItem);

    void clearMediaItems();

    int getMediaItemCount();

    MediaItem getMediaItemAt(int index);

    MediaItem getCurrentMediaItem();

    int getCurrentMediaItemIndex();

    boolean hasNextMediaItem();

    void seekToNextMediaItem();

    void prepare();

    void play();

    void pause();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    boolean isPlaying();

    boolean isLoading();

    PlaybackException getPlayerError();

    void seekTo(long positionMs);

    void seekTo(int mediaItemIndex, long positionMs);

    long getCurrentPosition();

    long getBufferedPosition();

    /** The duration in ms, or C.TIME_UNSET when not known (a live stream, say). */
    long getDuration();

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    void setPlaybackSpeed(float speed);

    PlaybackParameters getPlaybackParameters();

    void setRepeatMode(int repeatMode);

    int getRepeatMode();

    void setVolume(float volume);

    float getVolume();

    Tracks getCurrentTracks();

    TrackSelectionParameters getTrackSelectionParameters();

    void setTrackSelectionParameters(TrackSelectionParameters parameters);

    void stop();

    void release();

    /** Player events; every callback does nothing unless overridden. */
    interface Listener {
        default void onEvents(Player player, Events events) {}

        default void onTimelineChanged(Timeline timeline, int reason) {}

        default void onMediaItemTransition(MediaItem mediaItem, int reason) {}

        default void onTracksChanged(Tracks tracks) {}

        default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {}

        default void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {}

        default void onIsLoadingChanged(boolean isLoading) {}

        default void onLoadingChanged(boolean isLoading) {}

        default void onAvailableCommandsChanged(Commands availableCommands) {}

        default void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

        default void onPlaybackStateChanged(int playbackState) {}

        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}

        default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {}

        default void onIsPlayingChanged(boolean isPlaying) {}

        default void onRepeatModeChanged(int repeatMode) {}

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

        default void onPlayerError(PlaybackException error) {}

        default void onPlayerErrorChanged(PlaybackException error) {}

        default void onPositionDiscontinuity(int reason) {}

        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {}

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

        default void onSeekBackIncrementChanged(long seekBackIncrementMs) {}

        default void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {}

        default void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {}

        default void onAudioSessionIdChanged(int audioSessionId) {}

        default void onAudioAttributesChanged(AudioAttributes audioAttributes) {}

        default void onVolumeChanged(float volume) {}

        default void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {}

        default void onDeviceInfoChanged(DeviceInfo deviceInfo) {}

        default void onDeviceVolumeChanged(int volume, boolean muted) {}

        default void onVideoSizeChanged(VideoSize videoSize) {}

        default void onSurfaceSizeChanged(int width, int height) {}

        default void onRenderedFirstFrame() {}

        /**
         * Takes a list of any element type, where media3's callback takes a List of Cue.
         */
        default void onCues(List<?> cues) {}

        default void onCues(CueGroup cueGroup) {}

        default void onMetadata(Metadata metadata) {}
    }

    /** Only the type, which Listener.onAvailableCommandsChanged names. */
    final class Commands {
        /**
         * Empty in this stub, unlike media3's Player.Commands, which holds the set of commands the
         * player can perform.
         */
        private Commands() {}
    }

    /** Only the type, which Listener.onEvents names. */
    final class Events {
        /**
         * Empty in this stub, unlike media3's Player.Events, which holds the set of events that
         * changed.
         */
        private Events() {}
    }

    /** Only the type, which Listener.onPositionDiscontinuity names. */
    final class PositionInfo {
        /**
         * Empty in this stub, unlike media3's Player.PositionInfo, which carries the item index
         * and position on each side of a discontinuity.
         */
        private PositionInfo() {}
    }
}
