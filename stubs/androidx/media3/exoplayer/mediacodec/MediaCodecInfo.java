// Stand-in for media3's androidx.media3.exoplayer.mediacodec.MediaCodecInfo (not the real library;
// renders no video): one decoder the device offers for a MIME type.
package androidx.media3.exoplayer.mediacodec;

public final class MediaCodecInfo {
    public final String name;
    public final String mimeType;
    public final boolean softwareOnly;

    MediaCodecInfo(String name, String mimeType, boolean softwareOnly) {
        this.name = name;
        this.mimeType = mimeType;
        this.softwareOnly = softwareOnly;
    }

    @Override
    public String toString() {
        return name;
    }
}
