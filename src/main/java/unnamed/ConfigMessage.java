/*
 * Defines a lite protocol message and its builder. The framework's generic operations are
 * dispatched through dynamicMethod. One default instance is created when the class loads and is
 * registered in LiteMessage.defaultInstanceMap; builders start from it, and one dispatch case
 * returns it. The parser is created lazily, once, and then shared.
 */
package unnamed;

public final class ConfigMessage extends LiteMessage<ConfigMessage, ConfigMessage.ConfigMessageBuilder> implements MessageLite {
   public static final ConfigMessage DEFAULT_INSTANCE;
   public static volatile MessageParser<ConfigMessage> PARSER;
   public int zzc;
   public long zze;
   public String zzd = "";

   static {
      ConfigMessage instance = new ConfigMessage();
      DEFAULT_INSTANCE = instance;
      LiteMessage.defaultInstanceMap.put(ConfigMessage.class, instance);
   }

   @Override
   public final Object dynamicMethod(int method, Object arg0, Object arg1) {
      // The operation code is 1-based and is translated through MethodSwitch.cases, so the case
      // labels below are table values, not raw codes. Unmatched values throw
      // UnsupportedOperationException.
      switch(MethodSwitch.cases[method - 1]) {
         case 1:
            return new ConfigMessage();
         case 2:
            return new ConfigMessage.ConfigMessageBuilder();
         case 3:
            Object[] objects = new Object[]{"", "", ""};
            return new MessageInfo(DEFAULT_INSTANCE, "", objects);
         case 4:
            return DEFAULT_INSTANCE;
         case 5:
            // This is double-checked locking. PARSER is volatile, so a thread that sees it
            // non-null also sees a fully built parser. The second read inside the lock stops two
            // threads from each storing a parser.
            MessageParser parser = PARSER;
            if(parser == null) {
               synchronized(ConfigMessage.class) {
                  parser = PARSER;
                  if(parser == null) {
                     parser = new LiteMessage.DefaultParser<>(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         case 6:
            return Byte.valueOf((byte)1);
         case 7:
            return null;
         default:
            throw new UnsupportedOperationException();
      }
   }

   public static final class ConfigMessageBuilder extends LiteMessage.Builder<ConfigMessage, ConfigMessage.ConfigMessageBuilder> implements MessageLite {
      public ConfigMessageBuilder() {
         super(ConfigMessage.DEFAULT_INSTANCE);
      }
   }
}
