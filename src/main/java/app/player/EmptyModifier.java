/*
 * A do-nothing Modifier that acts as the identity element when modifiers are combined.
 */
package app.player;

import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Singleton no-op Modifier. */
public final class EmptyModifier implements ComposeModifier {
   public static final EmptyModifier INSTANCE = new EmptyModifier();

   @Override
   public final boolean all(final Function1 predicate) {
      // With no elements, every predicate holds vacuously.
      return true;
   }

   @Override
   public final boolean any(final Function1 predicate) {
      // With no elements, no predicate can match.
      return false;
   }

   @Override
   public final Object foldIn(final Object initial, final Function2 operation) {
      // Folding over no elements leaves the initial value untouched.
      return initial;
   }

   @Override
   public final Object foldOut(final Object initial, final Function2 operation) {
      return initial;
   }

   @Override
   public final Modifier then(final Modifier other) {
      // Chaining onto the empty modifier yields the other modifier unchanged.
      return other;
   }

   @Override
   public final String toString() {
      return "Modifier";
   }
}
