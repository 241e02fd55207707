// Stand-in for media3's androidx.media3.common.VideoSize (not the real library; renders no video):
// only the type, which Player.Listener callbacks name; the stand-in player never reports one.
package androidx.media3.common;

public final class VideoSize {
    private VideoSize() {}
}
