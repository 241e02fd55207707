/*
 * Supplies default inspection data for an InspectableValue. The name and value are always null and
 * the element sequence is always empty. The label and data helpers simply forward to the name and
 * value helpers, so all four share those defaults.
 */
package app.player;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import androidx.compose.ui.platform.InspectableValue;

public abstract class InspectableValueUtils {
   public static Sequence getInspectableIterator(final InspectableValue inspectableValue) {
      return emptyIterator(inspectableValue);
   }

   /**
    * The label falls back to the name, which is null here.
    */
   public static String getInspectableLabel(final InspectableValue inspectableValue) {
      return getInspectableName(inspectableValue);
   }

   public static String getInspectableName(final InspectableValue inspectableValue) {
      return null;
   }

   /**
    * The data falls back to the value, which is null here.
    */
   public static Object getInspectableData(final InspectableValue inspectableValue) {
      return getInspectableValue(inspectableValue);
   }

   public static Object getInspectableValue(final InspectableValue inspectableValue) {
      return null;
   }

   public static Sequence emptyIterator(final InspectableValue inspectableValue) {
      return SequencesKt.emptySequence();
   }
}
