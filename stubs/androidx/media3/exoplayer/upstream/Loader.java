// Stand-in for media3's androidx.media3.exoplayer.upstream.Loader (not the real library; renders
// no video and loads nothing): only the nested types, which app.player.LoaderUtil takes.
package androidx.media3.exoplayer.upstream;

public final class Loader {
    /** Only the type. */
    public interface Loadable {
    }

    /** Only the type. */
    public interface Callback<T extends Loadable> {
    }

    private Loader() {}
}
