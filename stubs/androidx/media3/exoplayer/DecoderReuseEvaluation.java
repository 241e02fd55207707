// Stand-in for media3's androidx.media3.exoplayer.DecoderReuseEvaluation (not the real library;
// renders no video and decodes nothing): only the type, which AnalyticsListener callbacks name.
package androidx.media3.exoplayer;

public final class DecoderReuseEvaluation {
    private DecoderReuseEvaluation() {}
}
