/*
 * An IOException subtype that carries a message together with its underlying cause.
 */
package app.player;

import java.io.IOException;

public final class MediaIoException extends IOException {
    public MediaIoException(String str, Throwable th) {
        super(str, th);
    }
}
