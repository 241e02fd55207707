/*
 * Serves as both a magnifier factory and a typeface factory, with a variant number choosing the
 * magnifier behavior. Variant 0 (MAGNIFIER_FACTORY_LEGACY) builds a plain MagnifierWrapper and
 * reports no zoom updates. Every other variant, including 1 (MAGNIFIER_FACTORY), builds a
 * ZoomableMagnifierWrapper that reports zoom updates. Typeface creation is the same for all
 * variants.
 */
package app.player;

import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.GenericFontFamily;
import androidx.compose.ui.unit.Density;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Magnifier;

public final class MagnifierTypefaceFactory implements MagnifierFactory, TypefaceFactory {
   public static final MagnifierTypefaceFactory MAGNIFIER_FACTORY;
   public static final MagnifierTypefaceFactory MAGNIFIER_FACTORY_LEGACY;
   public final int variant;

   static {
      MAGNIFIER_FACTORY_LEGACY = new MagnifierTypefaceFactory(0);
      MAGNIFIER_FACTORY = new MagnifierTypefaceFactory(1);
   }

   public MagnifierTypefaceFactory(int variant) {
      this.variant = variant;
   }

   public static Typeface createTypeface(String familyName, FontWeight weight, int style) {
      // The shared Typeface.DEFAULT is returned only when style is 0, the weight is normal and the
      // family name is null or empty. Any other combination builds a new typeface.
      if (style == 0 && Intrinsics.areEqual(weight, FontWeight.Companion.getNormal()) && (familyName == null || familyName.length() == 0)) {
         return Typeface.DEFAULT;
      }
      // The family is first resolved in its regular style, then re-created with the exact numeric
      // weight, and made italic only when style is 1. For example, ("serif", weight 700, 1) gives
      // a bold italic serif.
      return Typeface.create(familyName == null ? Typeface.DEFAULT : Typeface.create(familyName, 0), weight.getWeight(), style == 1);
   }

   @Override
   public MagnifierHandle create(final View view, final long size, final Density density) {
      switch (this.variant) {
         case 0:
            return new MagnifierWrapper(new Magnifier(view));
         default:
            return new ZoomableMagnifierWrapper(new Magnifier(view));
      }
   }

   @Override
   public Typeface createNamed(final GenericFontFamily family, final FontWeight weight, final int style) {
      return createTypeface(family.getName(), weight, style);
   }

   @Override
   public Typeface createDefault(final FontWeight weight, final int style) {
      return createTypeface(null, weight, style);
   }

   /**
    * This must match the wrapper chosen in create: variant 0 is the non-zoomable MagnifierWrapper.
    */
   @Override
   public boolean canUpdateZoom() {
      switch (this.variant) {
         case 0:
            return false;
         default:
            return true;
      }
   }
}
