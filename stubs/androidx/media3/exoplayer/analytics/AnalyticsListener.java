// Stand-in for media3's androidx.media3.exoplayer.analytics.AnalyticsListener (not the real
// library; renders no video): the input-format callbacks that app.player.AnalyticsEventNotifier
// sends; each does nothing unless overridden.
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderReuseEvaluation;

public interface AnalyticsListener {
    default void onAudioInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {}

    default void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {}

    /** Only the type: when and on which item an event happened. */
    final class EventTime {
        private EventTime() {}
    }
}
