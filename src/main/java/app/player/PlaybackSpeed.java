package app.player;

public final class PlaybackSpeed {
   public final float value;
   public final String label;

   public PlaybackSpeed(final float value, final String label) {
      this.value = value;
      this.label = label;
   }

   /**
    * Values are compared with Float.compare, so two NaN speeds are equal, while 0.0 and -0.0 are
    * not.
    */
   public final boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof PlaybackSpeed)) {
         return false;
      }
      final PlaybackSpeed playbackSpeed = (PlaybackSpeed) obj;
      if (Float.compare(this.value, playbackSpeed.value) != 0) {
         return false;
      }
      return java.util.Objects.equals(this.label, playbackSpeed.label);
   }

   public final int hashCode() {
      // floatToIntBits matches Float.compare equality, so equal speeds give equal hashes. For
      // example, value 1.0 contributes 0x3F800000 times 31, plus the label's hash.
      return this.label.hashCode() + (Float.floatToIntBits(this.value) * 31);
   }

   public final String toString() {
      return new StringBuilder("PlaybackSpeed(value=").append(this.value).append(", label=").append(this.label).append(')').toString();
   }
}
