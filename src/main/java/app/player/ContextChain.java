package app.player;

/**
 * An immutable chain of context elements looked up by key. plus and minusKey return new chains.
 */
public interface ContextChain {
   Object fold(final Object obj, final Function2 function2);

   ContextElement get(final ContextKey key);

   ContextChain minusKey(final ContextKey key);

   ContextChain plus(final ContextChain context);
}
