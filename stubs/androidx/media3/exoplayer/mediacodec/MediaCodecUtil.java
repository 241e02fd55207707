// Stand-in for media3's androidx.media3.exoplayer.mediacodec.MediaCodecUtil (not the real library;
// renders no video): asks android.media.MediaCodecList for the decoders of a MIME type.
package androidx.media3.exoplayer.mediacodec;

import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaCodecUtil {
    /** The decoder query failed. */
    public static class DecoderQueryException extends Exception {
        private DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }

    private MediaCodecUtil() {}

    /** The device's decoders for the MIME type (secure / tunneling ones only when asked), in the device's order. */
    public static List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean secure, boolean tunneling)
            throws DecoderQueryException {
        List<MediaCodecInfo> decoders = new ArrayList<>();
        try {
            for (android.media.MediaCodecInfo codec : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (codec.isEncoder()) {
                    continue;
                }
                for (String type : codec.getSupportedTypes()) {
                    if (!type.equalsIgnoreCase(mimeType)) {
                        continue;
                    }
                    android.media.MediaCodecInfo.CodecCapabilities capabilities = codec.getCapabilitiesForType(type);
                    if ((secure && !capabilities.isFeatureSupported(android.media.MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback))
                            || (tunneling && !capabilities.isFeatureSupported(android.media.MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback))) {
                        continue;
                    }
                    decoders.add(new MediaCodecInfo(codec.getName(), mimeType, codec.isSoftwareOnly()));
                }
            }
        } catch (RuntimeException e) {
            throw new DecoderQueryException(e);
        }
        return Collections.unmodifiableList(decoders);
    }

    /** The same decoders, software-only ones first, each side in its former order. */
    public static List<MediaCodecInfo> getDecoderInfosSortedBySoftwareOnly(List<MediaCodecInfo> decoderInfos) {
        List<MediaCodecInfo> sorted = new ArrayList<>(decoderInfos);
        sorted.sort((a, b) -> Boolean.compare(b.softwareOnly, a.softwareOnly));
        return sorted;
    }
}
