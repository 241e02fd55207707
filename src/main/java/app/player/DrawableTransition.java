/*
 * Turns a finished drawable load into a cross-fade. Each transition call wraps the result's
 * drawable in a FadeDrawable and hands it to the ImageHolder, using the request's scale and the
 * configured duration.
 */
package app.player;

import android.graphics.drawable.Drawable;

public final class DrawableTransition implements ImageTransition {
   public final ImageHolder imageHolder;
   public final DrawableResult drawableSource;
   public final int durationMillis;

   public DrawableTransition(final ImageHolder imageHolder, final DrawableResult drawableSource, final int durationMillis) {
      this.imageHolder = imageHolder;
      this.drawableSource = drawableSource;
      this.durationMillis = durationMillis;
      // Zero or negative durations are rejected, and this check runs after the fields are
      // assigned.
      if (durationMillis <= 0) {
         throw new IllegalArgumentException("durationMillis must be > 0.".toString());
      }
   }

   @Override
   public final void transition() {
      // getClass throws NullPointerException when imageHolder is null, before any drawable work
      // starts.
      this.imageHolder.getClass();
      final DrawableResult drawableSource = this.drawableSource;
      final Drawable drawable = drawableSource.getDrawable();
      final int scale = drawableSource.getRequest().scale;
      // The fade starts for every result except a LoadedResult whose cached flag is true. For
      // example, a memory-cached load is shown without the fade-in.
      final boolean fadeStart = !(drawableSource instanceof LoadedResult) || !((LoadedResult) drawableSource).cached;
      final FadeDrawable fadeDrawable = new FadeDrawable(scale, this.durationMillis, drawable, fadeStart);
      this.imageHolder.onResult(fadeDrawable);
   }
}
