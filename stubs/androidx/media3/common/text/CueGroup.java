// Stand-in for media3's androidx.media3.common.text.CueGroup (not the real library; renders no
// video and no subtitles): only the type, which Player.Listener.onCues names.
package androidx.media3.common.text;

public final class CueGroup {
    private CueGroup() {}
}
