/*
 * Models a time zone with a fixed standard offset plus two Recurrence rules, startRule and
 * endRule, each carrying a saving and a name key. For a given instant, findOffsetInfo asks both
 * rules for their next transition and returns the rule in force. That rule's saveMillis and
 * nameKey give the wall offset and the name. nextTransition and previousTransition combine the two
 * rules' transitions in the same way. An IllegalArgumentException or ArithmeticException from a
 * rule makes the instant itself stand in for that rule's transition.
 */
package unnamed;

public final class CutoverZone extends DateTimeZone {
   public final int offset;
   public final Recurrence startRule;
   public final Recurrence endRule;

   public CutoverZone(String id, int offset, Recurrence startRule, Recurrence endRule) {
      super(id);
      this.offset = offset;
      this.startRule = startRule;
      this.endRule = endRule;
   }

   /**
    * Each rule's next transition is computed using the other rule's saving as the offset currently
    * in effect. If the start transition comes no later than the end transition, endRule is in
    * force. Example: start next at 100 and end next at 200 returns endRule.
    */
   public final Recurrence findOffsetInfo(long instant) {
      int offset = this.offset;
      Recurrence startRule = this.startRule;
      Recurrence endRule = this.endRule;
      long start;
      try {
         start = startRule.next(instant, offset, endRule.saveMillis);
      } catch (IllegalArgumentException | ArithmeticException e) {
         // A failed start lookup leaves start at the instant, so start never exceeds an end at or
         // after the instant.
         start = instant;
      }

      try {
         instant = endRule.next(instant, offset, startRule.saveMillis);
      } catch (IllegalArgumentException | ArithmeticException e) {
         // keeps the given instant as the end transition
      }

      return start <= instant?endRule:startRule;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      if(this == other) {
         return true;
      } else {
         if(other instanceof CutoverZone) {
            CutoverZone zone = (CutoverZone)other;
            // Zones are equal only when the id, the standard offset and both rules all match.
            if(this.id.equals(zone.id) && this.offset == zone.offset && this.startRule.equals(zone.startRule) && this.endRule.equals(zone.endRule)) {
               return result;
            }

            result = false;
         }

         return false;
      }
   }

   @Override
   public final String getNameKey(long instant) {
      return this.findOffsetInfo(instant).nameKey;
   }

   @Override
   public final int getOffset(long instant) {
      // The wall offset is the standard offset plus the saving of whichever rule is in force.
      return this.offset + this.findOffsetInfo(instant).saveMillis;
   }

   @Override
   public final int getStandardOffset(long instant) {
      return this.offset;
   }

   @Override
   public final boolean isFixed() {
      // Never fixed, because the offset changes at each rule transition.
      return false;
   }

   @Override
   public final long previousTransition(long instant) {
      // The search starts at instant + 1, and 1 is taken off the chosen transition at the end.
      long next = instant + 1L;
      int offset = this.offset;
      Recurrence startRule = this.startRule;
      Recurrence endRule = this.endRule;
      long start;
      try {
         start = startRule.previous(next, offset, endRule.saveMillis);
         // A previous transition cannot lie after the search point. A positive result for a
         // negative search point is therefore replaced by the search point.
         if(next < 0L && start > 0L) {
            start = next;
         }
      } catch (IllegalArgumentException | ArithmeticException e) {
         start = next;
      }

      try {
         long end = endRule.previous(next, offset, startRule.saveMillis);
         // The end result replaces next unless it fails the same sign check; otherwise next stands
         // as the end transition.
         if(next >= 0L || end <= 0L) {
            next = end;
         }
      } catch (IllegalArgumentException | ArithmeticException e) {
         // keeps next as the end transition
      }

      // The later of the two previous transitions wins, minus 1. Example: instant 999, start 500
      // and end 800 give 799.
      return (start <= next ? next : start) - 1L;
   }

   @Override
   public final long nextTransition(long instant) {
      int offset = this.offset;
      Recurrence startRule = this.startRule;
      Recurrence endRule = this.endRule;
      long start;
      try {
         start = startRule.next(instant, offset, endRule.saveMillis);
         // A negative next transition after a positive instant is rejected, and the instant is
         // used instead.
         if(instant > 0L && start < 0L) {
            start = instant;
         }
      } catch (IllegalArgumentException | ArithmeticException e) {
         start = instant;
      }

      try {
         long end = endRule.next(instant, offset, startRule.saveMillis);
         // end replaces instant unless instant is positive and end is negative.
         if(instant <= 0L || end >= 0L) {
            instant = end;
         }
      } catch (IllegalArgumentException | ArithmeticException e) {
         // keeps the given instant as the end transition
      }

      // The earlier of the two transitions is returned; start 300 and end 200 give 200.
      return start > instant ? instant : start;
   }
}
