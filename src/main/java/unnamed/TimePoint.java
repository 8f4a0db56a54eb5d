/*
 * Comparable point in time that exposes its chronology and a millisecond value from
 * getEpochMillis.
 */
package unnamed;

public interface TimePoint extends Comparable<TimePoint> {
   Chronology getChronology();

   long getEpochMillis();
}
