// Stand-in for media3's androidx.media3.exoplayer.source.UnrecognizedInputFormatException (not the
// real library; renders no video): the player stand-in's cause when a stream's answer is no media.
package androidx.media3.exoplayer.source;

import android.net.Uri;

import androidx.media3.common.ParserException;

public class UnrecognizedInputFormatException extends ParserException {
    public final Uri uri;

    public UnrecognizedInputFormatException(String message, Uri uri) {
        super(message, null, false);
        this.uri = uri;
    }
}
