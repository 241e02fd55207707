/*
 * Holds one coroutine context plus two arrays of the same length, a value slot and a
 * ThreadContextElement slot for each index. The public index field is left for callers to advance.
 */
package app.player;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

public final class ChildSlots {
   public int index;
   public final CoroutineContext context;
   public final Object[] values;
   public final ThreadContextElement[] handles;

   public ChildSlots(final int size, final CoroutineContext context) {
      this.context = context;
      this.values = new Object[size];
      this.handles = new ThreadContextElement[size];
   }
}
