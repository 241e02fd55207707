package app.player;

/** Singleton no-op Modifier. */
public final class EmptyModifier implements UiModifier {
   public static final EmptyModifier INSTANCE = new EmptyModifier();

   @Override
   public final boolean all(final UnaryFunction predicate) {
      return true;
   }

   @Override
   public final Object foldIn(final Object initial, final SuspendFunction2 operation) {
      return initial;
   }

   /**
    * Combining with this modifier gives the other one unchanged, and folding returns the initial
    * value untouched.
    */
   @Override
   public final UiModifier then(final UiModifier other) {
      return other;
   }

   @Override
   public final String toString() {
      return "Modifier";
   }
}
