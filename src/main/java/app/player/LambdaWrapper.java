package app.player;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.SemanticsModifierNode;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import kotlin.jvm.functions.Function1;

/**
 * Adapts a unary function to a semantics handler and reports itself as neither supported nor
 * attached.
 */
public final class LambdaWrapper extends Modifier.Node implements SemanticsModifierNode {
   public final ChannelRequest function;

   public LambdaWrapper(final Function1 function) {
      super();
      // The cast assumes every function passed in is also a ChannelRequest.
      this.function = (ChannelRequest)function;
   }

   @Override
   public final void applySemantics(final SemanticsPropertyReceiver target) {
      ((Function1)this.function).invoke(target);
   }

   @Override
   public final boolean getShouldClearDescendantSemantics() {
      return false;
   }

   @Override
   public final boolean getShouldMergeDescendantSemantics() {
      return false;
   }
}
