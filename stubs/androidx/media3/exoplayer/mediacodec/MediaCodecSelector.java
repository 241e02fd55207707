// Stand-in for media3's androidx.media3.exoplayer.mediacodec.MediaCodecSelector (not the real
// library; renders no video): picks the decoders for a MIME type, DEFAULT in the device's order.
package androidx.media3.exoplayer.mediacodec;

import java.util.List;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = MediaCodecUtil::getDecoderInfos;

    List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder)
            throws MediaCodecUtil.DecoderQueryException;
}
