/*
 * Adapts a DragListener to the one-argument callbacks of a Compose drag gesture, with variant
 * choosing between the drag-start path and the drag-update path.
 */
package app.player;

import androidx.compose.ui.input.pointer.PointerEventKt;
import androidx.compose.ui.input.pointer.PointerInputChange;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DragGestureHandler extends Lambda implements Function1 {
   public final int variant;
   public final DragListener callback;

   public DragGestureHandler(final DragListener callback, final int variant) {
      super(1);
      this.variant = variant;
      this.callback = callback;
   }

   @Override
   public final Object invoke(final Object arg) {
      switch (this.variant) {
         case 0:
            // Variant 0 receives the start position and passes it on as a packed offset.
            long offset = LibBridges.packedOffset(arg);
            this.callback.onDragStart(offset);
            return Unit.INSTANCE;
         default:
            PointerInputChange change = (PointerInputChange)arg;
            long delta = PointerEventKt.positionChange(change);
            this.callback.onDrag(delta);
            // Consuming the change keeps other pointer handlers from acting on the same movement.
            change.consume();
            return Unit.INSTANCE;
      }
   }
}
