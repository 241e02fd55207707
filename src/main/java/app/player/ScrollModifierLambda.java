/*
 * Serves a vertical scroll modifier in two ways, chosen by variant. Variant 0 describes it to
 * inspection tooling, and any other value turns a drag delta into a scroll of the shared
 * ScrollValues. The scroll path clamps the position between zero and maxValue and carries
 * fractional pixels from one call to the next.
 */
package app.player;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.ui.platform.InspectorInfo;

public final class ScrollModifierLambda extends Lambda implements Function1 {
   public final int variant;
   public final ScrollValues scrollState;

   public ScrollModifierLambda(final ScrollValues scrollState, final int variant) {
      super(1);
      this.variant = variant;
      this.scrollState = scrollState;
   }

   @Override
   public final Object invoke(final Object arg) {
      Object result;
      switch (this.variant) {
         case 0:
            InspectorInfo info = (InspectorInfo)arg;
            info.setName("scroll");
            info.getProperties().set("state", this.scrollState);
            info.getProperties().set("reverseScrolling", false);
            info.getProperties().set("flingBehavior", null);
            info.getProperties().set("isScrollable", true);
            info.getProperties().set("isVertical", true);
            result = Unit.INSTANCE;
            break;
         default:
            float delta = ((Number)arg).floatValue();
            ScrollValues state = this.scrollState;
            MutableIntState value = state.value;
            // Example: value 10, delta 2.4 and accumulator 0.3 give target 12.7, consumed 2.7 and
            // rounded 3. That leaves value 13 and accumulator -0.3, and 2.4 is returned.
            float target = value.getIntValue() + delta + state.accumulator;
            float clamped = RangesKt.coerceIn(target, 0.0F, (float)state.maxValue.getIntValue());
            boolean withinBounds;
            if (target == clamped) {
               withinBounds = true;
            } else {
               withinBounds = false;
            }

            float consumed = clamped - (float)value.getIntValue();
            int rounded = MathKt.roundToInt(consumed);
            value.setIntValue(value.getIntValue() + rounded);
            // Keep the fractional remainder for the next scroll step.
            state.accumulator = consumed - (float)rounded;
            if (withinBounds) {
               result = delta;
            } else {
               // Past a bound, only the distance actually moved is reported: value 100, max 150,
               // delta 70 and accumulator 0 consume and return 50.
               result = consumed;
            }
      }

      return result;
   }
}
