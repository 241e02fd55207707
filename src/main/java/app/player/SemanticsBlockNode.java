/*
 * A Compose modifier node that adds semantics by running the stored function on the receiver,
 * without clearing or merging the semantics of its children.
 */
package app.player;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.SemanticsModifierNode;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class SemanticsBlockNode extends Modifier.Node implements SemanticsModifierNode {
   public final Lambda function;

   public SemanticsBlockNode(final Function1 function) {
      super();
      // The cast assumes every function passed in is also a Lambda.
      this.function = (Lambda)function;
   }

   /**
    * Runs the stored function each time Compose collects this node's semantics.
    */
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
