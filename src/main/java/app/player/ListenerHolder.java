/*
 * Immutable holder pairing a Compose MutableVector of listeners with an Android Choreographer
 * frame callback; it adds no behavior of its own.
 */
package app.player;

import android.view.Choreographer.FrameCallback;
import androidx.compose.runtime.collection.MutableVector;

public final class ListenerHolder {
    public final MutableVector listeners;
    public final FrameCallback handler;

    public ListenerHolder(MutableVector listeners, FrameCallback handler) {
        this.listeners = listeners;
        this.handler = handler;
    }
}
