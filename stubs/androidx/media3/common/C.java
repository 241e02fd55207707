// Stand-in for media3's androidx.media3.common.C (not the real library; renders no video):
// the constants the code and the player stand-in use, with media3's values.
package androidx.media3.common;

public final class C {
    /** A time or duration that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /** An index that is not set. */
    public static final int INDEX_UNSET = -1;

    public static final int TRACK_TYPE_UNKNOWN = -1;
    public static final int TRACK_TYPE_DEFAULT = 0;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;

    /** A renderer can play the format. */
    public static final int FORMAT_HANDLED = 4;

    private C() {}
}
