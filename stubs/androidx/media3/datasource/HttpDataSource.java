// Stand-in for media3's androidx.media3.datasource.HttpDataSource (not the real library; renders
// no video): only the HTTP status failure, which the player stand-in reports as an error's cause.
package androidx.media3.datasource;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface HttpDataSource {
    /** The server answered with a status outside 2xx. */
    final class InvalidResponseCodeException extends IOException {
        public final int responseCode;
        public final String responseMessage;
        public final Map<String, List<String>> headerFields;

        /**
         * Unlike media3's, it keeps no DataSpec or response body.
         */
        public InvalidResponseCodeException(int responseCode, String responseMessage, IOException cause,
                                            Map<String, List<String>> headerFields) {
            super("Response code: " + responseCode, cause);
            this.responseCode = responseCode;
            this.responseMessage = responseMessage;
            this.headerFields = headerFields != null ? headerFields : Collections.emptyMap();
        }
    }
}
