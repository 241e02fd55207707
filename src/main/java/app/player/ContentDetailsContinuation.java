/*
 * Provides the resume point for ContentDetailsViewModel.fetchDetails when it suspends. The fields
 * keep the call's working state between suspensions.
 */
package app.player;

import com.torbevio.cbplayer.feature.details.ContentDetailsViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContentDetailsContinuation extends ContinuationImpl {
   public Object lastValue;
   public final ContentDetailsViewModel model;
   public Object result;
   public String key;
   public ContentDetailsViewModel viewModel;
   public int stateBits;

   public ContentDetailsContinuation(final ContentDetailsViewModel model, final Continuation continuation) {
      super(continuation);
      this.model = model;
   }

   @Override
   public final Object invokeSuspend(final Object o) {
      // The resume value is stored and the top bit of stateBits is set. fetchDetails is then
      // re-entered with this object and a null second argument, so it can pick up from the saved
      // fields.
      this.result = o;
      this.stateBits |= Integer.MIN_VALUE;
      return ContentDetailsViewModel.fetchDetails(this.model, null, this);
   }
}
