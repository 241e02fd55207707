/*
 * Carries one input-format change, with its event time, format and decoder reuse evaluation, and
 * replays it to each listener that a ListenerSet passes to invoke. The event type picks which
 * AnalyticsListener callback receives the same three values.
 */
package app.player;

import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

public final class AnalyticsEventNotifier implements ListenerSet.Event {
    /**
     * Only 0 routes to the video callback; every other value, including negative ones, routes to
     * the audio callback.
     */
    public final int eventType;
    public final AnalyticsListener.EventTime eventTime;
    public final Format format;
    public final DecoderReuseEvaluation decoderReuseEvaluation;

    public AnalyticsEventNotifier(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation, int eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.format = format;
        this.decoderReuseEvaluation = decoderReuseEvaluation;
    }

    /**
     * Each listener object must be an AnalyticsListener, or the cast throws ClassCastException.
     */
    @Override
    public final void invoke(Object obj) {
        switch (this.eventType) {
            case 0: {
                DecoderReuseEvaluation evaluation = this.decoderReuseEvaluation;
                ((AnalyticsListener) obj).onVideoInputFormatChanged(this.eventTime, this.format, evaluation);
                break;
            }
            default: {
                DecoderReuseEvaluation evaluation = this.decoderReuseEvaluation;
                ((AnalyticsListener) obj).onAudioInputFormatChanged(this.eventTime, this.format, evaluation);
                break;
            }
        }
    }
}
