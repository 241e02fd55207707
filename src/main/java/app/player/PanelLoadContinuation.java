/*
 * Keeps the suspended state of BrandingRepository.loadSnapshot: label records its resume point,
 * and owner and snapshot hold values kept between resumptions.
 */
package app.player;

import com.torbevio.cbplayer.core.cache.PanelSnapshot;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PanelLoadContinuation extends ContinuationImpl {
   public final BrandingRepository loader;
   public Object result;
   public int label;
   public BrandingRepository owner;
   public PanelSnapshot snapshot;

   public PanelLoadContinuation(final BrandingRepository loader, final ContinuationImpl completion) {
      super(completion);
      this.loader = loader;
   }

   @Override
   public final Object invokeSuspend(final Object result) {
      this.result = result;
      // The sign bit marks a resumption for loadSnapshot.
      this.label |= Integer.MIN_VALUE;
      return BrandingRepository.loadSnapshot(this.loader, this);
   }
}
