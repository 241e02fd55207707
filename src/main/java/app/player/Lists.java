package app.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Static list helpers, and the key of the component's embedded fallback address. */
public final class Lists {
    /** No key is shipped here: the base URL comes from the cbplayer.base_url setting (UrlDecoder). */
    public static final byte[] XOR_KEY = new byte[8];

    private Lists() {
    }

    public static <T> List<T> immutable(List<T> list) {
        // Copies first, so later changes to the argument do not show. The result throws on any
        // attempt to change it.
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
