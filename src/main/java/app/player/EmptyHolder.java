package app.player;

import java.util.Collections;
import java.util.List;

/** The decompiler's name for Kotlin's empty list. */
public final class EmptyHolder {
    public static final List INSTANCE = Collections.emptyList();

    private EmptyHolder() {
    }
}
