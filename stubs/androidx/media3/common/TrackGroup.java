// Stand-in for media3's androidx.media3.common.TrackGroup (not the real library; renders no
// video): tracks of one type that carry the same content (the variants of a stream, say).
package androidx.media3.common;

import java.util.Arrays;

public final class TrackGroup {
    public final String id;
    public final int length;
    /** One of C.TRACK_TYPE_*, from the first format's MIME type. */
    public final int type;
    private final Format[] formats;

    public TrackGroup(String id, Format... formats) {
        if (formats.length == 0) {
            throw new IllegalArgumentException("a track group needs a format");
        }
        this.id = id;
        this.formats = formats.clone();
        this.length = formats.length;
        Format first = formats[0];
        int trackType = trackTypeOf(first.sampleMimeType);
        this.type = trackType != C.TRACK_TYPE_UNKNOWN ? trackType : trackTypeOf(first.containerMimeType);
    }

    public Format getFormat(int index) {
        return formats[index];
    }

    /**
     * Knows only the video/, audio/ and text/ prefixes, application/x-subrip and application/cea-,
     * so types such as image/ or application/ttml+xml give TRACK_TYPE_UNKNOWN, unlike media3's
     * MimeTypes.getTrackType.
     */
    private static int trackTypeOf(String mimeType) {
        if (mimeType == null) {
            return C.TRACK_TYPE_UNKNOWN;
        }
        if (mimeType.startsWith("video/")) {
            return C.TRACK_TYPE_VIDEO;
        }
        if (mimeType.startsWith("audio/")) {
            return C.TRACK_TYPE_AUDIO;
        }
        if (mimeType.startsWith("text/") || mimeType.equals("application/x-subrip") || mimeType.startsWith("application/cea-")) {
            return C.TRACK_TYPE_TEXT;
        }
        return C.TRACK_TYPE_UNKNOWN;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TrackGroup)) {
            return false;
        }
        TrackGroup other = (TrackGroup) obj;
        return id.equals(other.id) && Arrays.equals(formats, other.formats);
    }

    @Override
    public int hashCode() {
        return 31 * id.hashCode() + Arrays.hashCode(formats);
    }
}
