package app.player;

import java.io.Serializable;

/**
 * The identity converter: forward and backward return their input unchanged. It is a singleton.
 */
public final class IdentityConverter extends BaseConverter implements Serializable {
   public static final IdentityConverter INSTANCE = new IdentityConverter();

   @Override
   public final BaseConverter doAndThen(final BaseConverter otherConverter) {
      Checks.checkNotNull(otherConverter, "otherConverter");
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
   public final BaseConverter reverse() {
      return this;
   }

   public final String toString() {
      return "Converter.identity()";
   }
}
