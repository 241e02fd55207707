package app.player;

/**
 * Adapts a unary function to a semantics handler and reports itself as neither supported nor
 * attached.
 */
public final class LambdaWrapper extends ModifierNodeBase implements SemanticsHandler {
   public final ChannelRequest function;

   public LambdaWrapper(final UnaryFunction function) {
      super();
      // The cast assumes every function passed in is also a ChannelRequest.
      this.function = (ChannelRequest)function;
   }

   @Override
   public final void invokeWith(final SemanticsTarget target) {
      ((UnaryFunction)this.function).invoke(target);
   }

   @Override
   public final boolean isSupported() {
      return false;
   }

   @Override
   public final boolean isAttached() {
      return false;
   }
}
