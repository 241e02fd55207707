/*
 * Supplies a branding value on demand as a no-argument Kotlin function: each invoke runs the
 * native probe with both stored seeds and the shared probe token, then passes the result through
 * decryptIfNeeded.
 */
package app.player;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

/** Probes the branding natively and decrypts the result when needed. */
public final class BrandingLoader extends Lambda implements Function0 {
   public final int brandingSeedA;
   public final int brandingSeedB;

   public BrandingLoader(final int brandingSeedA, final int brandingSeedB) {
      super(0);
      this.brandingSeedA = brandingSeedA;
      this.brandingSeedB = brandingSeedB;
   }

   @Override
   public final Object invoke() {
      BrandingNative branding = BrandingNative.INSTANCE;
      int seedB = this.brandingSeedB;
      ProbeToken token = ProbeToken.INSTANCE;
      return branding.decryptIfNeeded(branding.nativeProbeBranding(this.brandingSeedA, seedB, token));
   }
}
