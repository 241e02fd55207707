package app.player;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

import java.util.List;

/**
 * The decompiler's name for media3's Player.Listener default methods as desugaring compiles them
 * (static `$default$` bodies called with the listener): media3's defaults do nothing.
 */
public final class PlayerEventDispatcher {
    private PlayerEventDispatcher() {}

    public static void onAudioAttributesChanged(Player.Listener listener, AudioAttributes audioAttributes) {}
    public static void onAvailableCommandsChanged(Player.Listener listener, Player.Commands commands) {}
    public static void onCues(Player.Listener listener, CueGroup cueGroup) {}
    public static void onCues(Player.Listener listener, List<?> cues) {}
    public static void onDeviceInfoChanged(Player.Listener listener, DeviceInfo deviceInfo) {}
    public static void onDeviceVolumeChanged(Player.Listener listener, int volume, boolean muted) {}
    public static void onEvents(Player.Listener listener, Player player, Player.Events events) {}
    public static void onLoadingChanged(Player.Listener listener, boolean isLoading) {}
    public static void onMaxSeekToPreviousPositionChanged(Player.Listener listener, long maxSeekToPreviousPositionMs) {}
    public static void onMediaMetadataChanged(Player.Listener listener, MediaMetadata mediaMetadata) {}
    public static void onMetadata(Player.Listener listener, Metadata metadata) {}
    public static void onPlayWhenReadyChanged(Player.Listener listener, boolean playWhenReady, int reason) {}
    public static void onPlaybackParametersChanged(Player.Listener listener, PlaybackParameters playbackParameters) {}
    public static void onPlaybackSuppressionReasonChanged(Player.Listener listener, int playbackSuppressionReason) {}
    public static void onPlayerErrorChanged(Player.Listener listener, PlaybackException error) {}
    public static void onPlayerStateChanged(Player.Listener listener, boolean playWhenReady, int playbackState) {}
    public static void onPlaylistMetadataChanged(Player.Listener listener, MediaMetadata mediaMetadata) {}
    public static void onPositionDiscontinuity(Player.Listener listener, int reason) {}
    public static void onPositionDiscontinuity(Player.Listener listener, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}
    public static void onRenderedFirstFrame(Player.Listener listener) {}
    public static void onRepeatModeChanged(Player.Listener listener, int repeatMode) {}
    public static void onSeekBackIncrementChanged(Player.Listener listener, long seekBackIncrementMs) {}
    public static void onSeekForwardIncrementChanged(Player.Listener listener, long seekForwardIncrementMs) {}
    public static void onShuffleModeEnabledChanged(Player.Listener listener, boolean shuffleModeEnabled) {}
    public static void onSkipSilenceEnabledChanged(Player.Listener listener, boolean skipSilenceEnabled) {}
    public static void onSurfaceSizeChanged(Player.Listener listener, int width, int height) {}
    public static void onTimelineChanged(Player.Listener listener, Timeline timeline, int reason) {}
    public static void onVideoSizeChanged(Player.Listener listener, VideoSize videoSize) {}
    public static void onVolumeChanged(Player.Listener listener, float volume) {}
}
