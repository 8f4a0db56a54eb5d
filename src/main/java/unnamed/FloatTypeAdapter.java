/*
 * Converts JSON numbers to and from Float, passing JSON null through as Java null in both
 * directions.
 */
package unnamed;

public class FloatTypeAdapter extends ValueAdapter {
   public FloatTypeAdapter(JsonSerializer serializer) {
   }

   @Override
   public Object read(JsonTokenReader reader) {
      Float result;
      if(reader.peek() == JsonTokenType.NULL) {
         reader.nextNull();
         result = null;
      } else {
         // The number is read as a double and narrowed to float, so digits beyond float precision
         // are lost.
         result = Float.valueOf((float)reader.nextDouble());
      }

      return result;
   }

   @Override
   public void write(JsonTokenWriter writer, Object value) {
      Number number = (Number)value;
      if(number == null) {
         writer.nullValue();
      } else {
         // checkValidFloat runs on the float form, but the original Number object is what gets
         // written.
         JsonSerializer.checkValidFloat(number.floatValue());
         writer.value(number);
      }

   }
}
