/*
 * Draws one ripple circle for an indication, taking its opacity from the interaction state's
 * animated alpha and its radius either from the caller or from a default computed from the draw
 * size. Subclasses draw content and react to press events, while drawRipple is the shared painting
 * step. It skips all work when alpha is not positive, and bounded ripples are clipped to the
 * component's rectangle.
 */
package app.player;

import kotlinx.coroutines.CoroutineScope;

import androidx.compose.foundation.IndicationInstance;
import androidx.compose.runtime.State;

public abstract class AbstractRipple implements IndicationInstance {
    public final InteractionState state;

    public AbstractRipple(boolean bounded, State state) {
        this.state = new InteractionState(bounded, state);
    }

    public final void drawRipple(DrawingScope drawScope, float radius, long color) {
        InteractionState interactionState = this.state;
        boolean bounded = interactionState.bounded;
        // A NaN radius means no explicit radius was given, so a default is derived from the draw
        // size and boundedness. Any other value is converted to pixels.
        float radiusPx = Float.isNaN(radius) ? RippleMetrics.defaultRadius(drawScope, bounded, drawScope.getSize()) : drawScope.toPx(radius);
        float alpha = ((Number) ((AnimatedValue) interactionState.alphaState).getValue()).floatValue();
        // Written as a negated greater-than so that a NaN alpha skips drawing, just like zero or a
        // negative alpha.
        if (!(alpha > 0.0f)) {
            return;
        }
        long layerColor = LibBridges.colorWithAlpha(color, alpha);
        if (!bounded) {
            LibBridges.drawCircle(drawScope, layerColor, radiusPx);
            return;
        }
        // Bounded ripples are clipped to the component's size
        float width = LibBridges.sizeWidth(drawScope.getSize());
        float height = LibBridges.sizeHeight(drawScope.getSize());
        CanvasState drawContext = drawScope.drawParams.drawContext;
        long previousSize = drawContext.getSize();
        // The save/restore pair limits the clip to this one circle, and the draw context size is
        // put back afterwards.
        drawContext.getCanvas().save();
        drawContext.transform.context.getCanvas().clipRect(0.0f, 0.0f, width, height, 1);
        LibBridges.drawCircle(drawScope, layerColor, radiusPx);
        drawContext.getCanvas().restore();
        drawContext.setSize(previousSize);
    }

    public abstract void drawContent(PressEvent pressEvent);

    public abstract void onInteraction(PressEvent pressEvent, CoroutineScope launchScope);
}
