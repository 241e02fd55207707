package app.player;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset the component reads its embedded text with. */
public final class CharsetHolder {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    /**
     * Holds only the constant, so it is never instantiated.
     */
    private CharsetHolder() {
    }
}
