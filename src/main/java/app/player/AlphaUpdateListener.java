package app.player;

import android.animation.ValueAnimator;

/** Applies the animated fraction as alpha to both drawables and redraws the host view. */
public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   public final FadingIndicator target;

   public AlphaUpdateListener(final FadingIndicator target) {
      this.target = target;
   }

   @Override
   public final void onAnimationUpdate(final ValueAnimator animator) {
      // For example, an animated value of 0.5 gives an alpha of 127, because the cast truncates.
      int alpha = (int)((Float)animator.getAnimatedValue() * 255.0F);
      FadingIndicator indicator = this.target;
      indicator.primaryDrawable.setAlpha(alpha);
      indicator.secondaryDrawable.setAlpha(alpha);
      indicator.hostView.invalidate();
   }
}
