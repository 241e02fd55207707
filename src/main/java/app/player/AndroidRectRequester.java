/*
 * Routes Compose bring-into-view requests to the Android View system: the requested bounds are
 * shifted from a layout's local coordinates into root coordinates, and the hosting View is asked
 * to show that rectangle on screen.
 */
package app.player;

import android.graphics.Rect;
import android.view.View;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.layout.LayoutCoordinatesKt;
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode;
import androidx.compose.ui.node.CompositionLocalConsumerModifierNodeKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.relocation.BringIntoViewModifierNode;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public final class AndroidRectRequester implements BringIntoViewModifierNode {
    public final CompositionLocalConsumerModifierNode host;

    public AndroidRectRequester(CompositionLocalConsumerModifierNode host) {
        this.host = host;
    }

    @Override
    public final Object bringIntoView(LayoutCoordinates coordinates, Function0 boundsProvider, Continuation continuation) {
        // The View comes from the host's composition locals, so the request reaches the View this
        // composition is attached to.
        View view = CompositionLocalConsumerModifierNodeKt.currentValueOf(this.host, AndroidCompositionLocals_androidKt.getLocalView());
        long offset = LayoutCoordinatesKt.positionInRoot(coordinates);
        // A null rectangle means there is nothing to show, and the method returns without making a
        // request.
        androidx.compose.ui.geometry.Rect bounds = (androidx.compose.ui.geometry.Rect) boundsProvider.invoke();
        androidx.compose.ui.geometry.Rect translated = bounds != null ? ComposeBridges.translate(bounds, offset) : null;
        if (translated != null) {
            // The int casts truncate float edges, so a left of 10.7 becomes 10; false lets the
            // View animate the scroll instead of jumping immediately.
            view.requestRectangleOnScreen(new Rect((int) translated.getLeft(), (int) translated.getTop(), (int) translated.getRight(), (int) translated.getBottom()), false);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Modifier.Node getNode() {
        return this.host.getNode();
    }
}
