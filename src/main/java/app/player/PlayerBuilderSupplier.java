/*
 * Hands out the stored MediaSource.Factory through Guava's Supplier interface.
 */
package app.player;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;

public final class PlayerBuilderSupplier implements com.google.common.base.Supplier {
   public final int variant;
   public final MediaSource.Factory mediaSourceFactory;

   public PlayerBuilderSupplier(final MediaSource.Factory factory, final int variant) {
      this.variant = variant;
      this.mediaSourceFactory = factory;
   }

   @Override
   public final Object get() {
      Object result;
      // All four branches return the same factory, so the variant never changes the result, and a
      // null factory comes back as null.
      switch (this.variant) {
         case 0:
            result = this.mediaSourceFactory;
            break;
         case 1:
            result = this.mediaSourceFactory;
            break;
         case 2:
            result = this.mediaSourceFactory;
            break;
         default:
            result = this.mediaSourceFactory;
      }

      return result;
   }
}
