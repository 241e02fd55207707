// Stand-in for media3's androidx.media3.exoplayer.source.MediaSource (not the real library;
// renders no video): only the factory type, which app.player.PlayerBuilderSupplier holds.
package androidx.media3.exoplayer.source;

public interface MediaSource {
    /** Only the type. */
    interface Factory {
    }
}
