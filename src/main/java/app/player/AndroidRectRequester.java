package app.player;

import android.graphics.Rect;
import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public final class AndroidRectRequester implements BringIntoViewHandler {
    public final CompositionNode host;

    public AndroidRectRequester(CompositionNode host) {
        this.host = host;
    }

    @Override
    public final Object bringIntoView(ChannelSource channelSource, PlaybackCallback playbackCallback, Continuation2 continuation2) {
        // Reads the hosting Android view from the composition locals.
        View view = (View) LocalReader.read(this.host, AndroidCompositionLocals_androidKt.getLocalView());
        long offset = Coordinates.positionOf(channelSource);
        Bounds bounds = (Bounds) playbackCallback.invoke();
        // When the callback gives no bounds there is nothing to request, so the call does nothing.
        Bounds translated = bounds != null ? bounds.translate(offset) : null;
        if (translated != null) {
            // The float edges are truncated toward zero. false asks for a scroll without an
            // immediate jump.
            view.requestRectangleOnScreen(new Rect((int) translated.left, (int) translated.top, (int) translated.right, (int) translated.bottom), false);
        }
        return UnitValue.INSTANCE;
    }
}
