/*
 * Holder for two separate mutable ArrayLists exposed as public final fields; nothing here links
 * their contents.
 */
package app.player;

import java.util.ArrayList;

public final class DualArrayBuffer {
    public final ArrayList items = new ArrayList<>();
    public final ArrayList wrappedObject = new ArrayList<>();
}
