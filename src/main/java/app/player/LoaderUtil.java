/*
 * Provides a static load-failure hook for media3 loaders whose empty body returns at once.
 */
package app.player;

import androidx.media3.exoplayer.upstream.Loader;

public abstract class LoaderUtil {
    public static void reportLoadFailure(Loader.Callback callback, Loader.Loadable loadable, long loadDurationMs,
                                          long loadCount, int errorCode) {
    }
}
