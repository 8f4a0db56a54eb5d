/*
 * Base for date-time fields that keep their own field type but pass get, set and the leap and
 * range duration fields straight to a wrapped field.
 */
package unnamed;

public abstract class DecoratedDateTimeField extends BaseDateTimeField {
   public final DateTimeField field;

   public DecoratedDateTimeField(DateTimeField field, DateTimeFieldType type) {
      super(type);
      // Both checks run before the field is stored, so a constructed object always holds a
      // non-null, supported field.
      if(field == null) {
         throw new IllegalArgumentException("The field must not be null");
      } else if(!field.isSupported()) {
         throw new IllegalArgumentException("The field must be supported");
      } else {
         this.field = field;
      }
   }

   @Override
   public int get(long instant) {
      return this.field.get(instant);
   }

   @Override
   public DurationField getLeapDurationField() {
      return this.field.getLeapDurationField();
   }

   @Override
   public DurationField getRangeDurationField() {
      return this.field.getRangeDurationField();
   }

   @Override
   public long set(long instant, int value) {
      return this.field.set(instant, value);
   }
}
