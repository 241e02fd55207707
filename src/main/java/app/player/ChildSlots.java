package app.player;

import kotlinx.coroutines.ThreadContextElement;

/**
 * Parallel slot arrays sized once in the constructor. index is the next free position and must
 * stay below size.
 */
public final class ChildSlots {
   public int index;
   public final ContextChain context;
   public final Object[] values;
   public final ThreadContextElement[] handles;

   public ChildSlots(final int size, final ContextChain context) {
      this.context = context;
      this.values = new Object[size];
      this.handles = new ThreadContextElement[size];
   }
}
