/*
 * Keeps two per-class tables, one of value encoders and one of general encoders. The constructor
 * fills the general table with String, Boolean and Date encoders. Both registration methods return
 * the registry for chaining. Both reject a second encoder for a class that is already registered,
 * so the three built-in encoders cannot be replaced in an instance.
 */
package unnamed;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class EncoderRegistry {
   public static final Encoder<String> STRING_ENCODER = (value, context) -> {
      context.writeString(value);
   };
   public static final Encoder<Boolean> BOOLEAN_ENCODER = (value, context) -> {
      context.writeBoolean(value);
   };
   public static final EncoderRegistry.DateEncoder DATE_ENCODER = new EncoderRegistry.DateEncoder();
   /**
    * Plain HashMaps with no synchronization; registering from several threads at once needs
    * outside locking.
    */
   public final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
   public final Map<Class<?>, Encoder<?>> encoders = new HashMap<>();

   public EncoderRegistry() {
      this.registerEncoder(String.class, STRING_ENCODER);
      this.registerEncoder(Boolean.class, BOOLEAN_ENCODER);
      this.registerEncoder(Date.class, DATE_ENCODER);
   }

   public <T> EncoderRegistry registerValueEncoder(Class<T> type, ValueEncoder<? super T> encoder) {
      // A duplicate type throws IllegalArgumentException and leaves the existing encoder in place.
      if(this.valueEncoders.containsKey(type)) {
         StringBuilder message = Strings.newBuilder("Encoder already registered for ");
         message.append(type.getName());
         throw new IllegalArgumentException(message.toString());
      } else {
         this.valueEncoders.put(type, encoder);
         return this;
      }
   }

   public <T> EncoderRegistry registerEncoder(Class<T> type, Encoder<? super T> encoder) {
      if(this.encoders.containsKey(type)) {
         StringBuilder message = Strings.newBuilder("Encoder already registered for ");
         message.append(type.getName());
         throw new IllegalArgumentException(message.toString());
      } else {
         this.encoders.put(type, encoder);
         return this;
      }
   }

   public static final class DateEncoder implements Encoder {
      /**
       * One formatter, fixed to UTC and Locale.US, is shared by every encode call. Dates are
       * therefore written the same way whatever the device time zone.
       */
      public static final DateFormat FORMAT;

      static {
         FORMAT = new SimpleDateFormat("", Locale.US);
         FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
      }

      @Override
      public void encode(Object value, Object context) throws IOException {
         // value must be a Date and context must be an EncoderContext; any other type fails the
         // cast with ClassCastException.
         Date date = (Date)value;
         ((EncoderContext)context).writeString(FORMAT.format(date));
      }
   }
}
