// Stand-in for media3's androidx.media3.common.util.ListenerSet (not the real library; renders no
// video): only the event interface, which app.player.AnalyticsEventNotifier implements.
package androidx.media3.common.util;

public final class ListenerSet<T> {
    /** An event sent to one listener. */
    public interface Event<T> {
        void invoke(T listener);
    }

    private ListenerSet() {}
}
