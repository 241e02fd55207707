// Stand-in for media3's androidx.media3.common.Timeline (not the real library; renders no video):
// only the type, which Player.Listener.onTimelineChanged names; the stand-in player never reports one.
package androidx.media3.common;

public abstract class Timeline {
    private Timeline() {}
}
