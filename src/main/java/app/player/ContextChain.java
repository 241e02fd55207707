package app.player;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * An immutable chain of context elements looked up by key. plus and minusKey return new chains.
 */
public interface ContextChain {
   Object fold(final Object obj, final Function2 function2);

   CoroutineContext.Element get(final CoroutineContext.Key key);

   ContextChain minusKey(final CoroutineContext.Key key);

   ContextChain plus(final ContextChain context);
}
