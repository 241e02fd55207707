// Stand-in for media3's androidx.media3.common.ParserException (not the real library; renders no
// video): the failure to read a stream's container or manifest.
package androidx.media3.common;

import java.io.IOException;

public class ParserException extends IOException {
    /**
     * Lacks media3's dataType field.
     */
    public final boolean contentIsMalformed;

    protected ParserException(String message, Throwable cause, boolean contentIsMalformed) {
        super(message, cause);
        this.contentIsMalformed = contentIsMalformed;
    }

    public static ParserException createForMalformedManifest(String message, Throwable cause) {
        return new ParserException(message, cause, true);
    }
}
