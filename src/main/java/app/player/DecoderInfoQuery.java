/*
 * Lists the decoders that media3's default selector finds for a MIME type and the secure and
 * tunneling flags, with software decoders moved first; a failed query throws
 * DecoderQueryException.
 */
package app.player;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.util.List;

public abstract class DecoderInfoQuery {
   public static List getSoftwareFirstDecoders(String mimeType, boolean secure, boolean tunneling) throws MediaCodecUtil.DecoderQueryException {
      return MediaCodecUtil.getDecoderInfosSortedBySoftwareOnly(MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, secure, tunneling));
   }
}
