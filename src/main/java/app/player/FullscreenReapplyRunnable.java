/*
 * Runs as a repeating check on the activity's fullscreen handler and stops once the activity is
 * finishing or destroyed.
 */
package app.player;

import com.torbevio.cbplayer.MainActivity;

/** Re-applies fullscreen while the system bars are visible and reschedules itself every minute. */
public final class FullscreenReapplyRunnable implements Runnable {
   public final MainActivity activity;

   public FullscreenReapplyRunnable(final MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      MainActivity activity = this.activity;
      if (!activity.isFinishing()) {
         if (!activity.isDestroyed()) {
            if (activity.hasWindowFocus() && activity.areSystemBarsVisible()) {
               activity.forceFullscreenAggressive();
            }

            // It reposts whether or not fullscreen was re-applied, so the check keeps running
            // while the activity lives.
            activity.fullscreenHandler.postDelayed(this, 60000L);
         }
      }
   }
}
