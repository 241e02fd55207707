/*
 * Implements Guava's identity Converter as a serializable singleton. Forward and backward both
 * return their input unchanged.
 */
package app.player;

import com.google.common.base.Converter;
import com.google.common.base.Preconditions;

import java.io.Serializable;

public final class IdentityConverter extends Converter implements Serializable {
   public static final IdentityConverter INSTANCE = new IdentityConverter();

   /**
    * Composing identity with another converter yields that converter itself. A null argument fails
    * the precondition check with the name otherConverter.
    */
   public final Converter doAndThen(final Converter otherConverter) {
      Preconditions.checkNotNull(otherConverter, "otherConverter");
      return otherConverter;
   }

   @Override
   public final Object doBackward(final Object value) {
      return value;
   }

   @Override
   public final Object doForward(final Object value) {
      return value;
   }

   @Override
   public final Converter reverse() {
      return this;
   }

   public final String toString() {
      return "Converter.identity()";
   }
}
