/*
 * Holds a SQL string and its arguments in per-type arrays indexed from 1, and pools instances in
 * one shared TreeMap keyed by capacity. acquire reuses the smallest pooled instance that fits or
 * builds a new one. The bind methods record values, f replays them onto the given statement, and
 * release hands the instance back to the pool, trimming the pool when it grows past 15 entries.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RoomSqliteQuery implements tg, sg {
    /**
     * These tags are stored in bindingTypes. 0, the array default, means the slot was never bound,
     * and f skips it.
     */
    private static final int BLOB = 5;
    private static final int DOUBLE = 3;
    private static final int LONG = 2;
    private static final int NULL = 1;
    private static final int STRING = 4;
    public final int[] bindingTypes;
    public volatile String query;
    public int argCount;

    /**
     * Shared by all threads and guarded by synchronizing on itself. Because it is keyed by
     * capacity, it holds one instance per capacity, and releasing a second instance of the same
     * capacity replaces the first.
     */
    public static final TreeMap<Integer, RoomSqliteQuery> queryPool = new TreeMap<>();
    public final int capacity;

    public final long[] longValues;

    public final double[] doubleValues;

    public final String[] stringValues;
    public final byte[][] blobValues;

    public RoomSqliteQuery(int capacity) {
        this.capacity = capacity;
        // Arguments are 1-indexed, so one extra slot is allocated.
        int limit = capacity + 1;
        int[] types = new int[limit];
        bindingTypes = types;
        longValues = new long[limit];
        doubleValues = new double[limit];
        stringValues = new String[limit];
        blobValues = new byte[limit][];
    }

    public static RoomSqliteQuery acquire(String query, int argumentCount) {
        synchronized (queryPool) {
            Map.Entry<Integer, RoomSqliteQuery> entry =
                    queryPool.ceilingEntry(argumentCount);
            if (entry != null) {
                queryPool.remove(entry.getKey());
                RoomSqliteQuery sqliteQuery = entry.getValue();
                sqliteQuery.query = query;
                sqliteQuery.argCount = argumentCount;
                return sqliteQuery;
            }
        }
        // A new instance is built outside the lock, sized exactly to the argument count.
        RoomSqliteQuery newQuery = new RoomSqliteQuery(argumentCount);
        newQuery.query = query;
        newQuery.argCount = argumentCount;
        return newQuery;
    }

    /**
     * index runs from 1 to capacity. An index above capacity throws
     * ArrayIndexOutOfBoundsException.
     */
    public void bindNull(int index) {
        this.bindingTypes[index] = 1;
    }

    public void bindLong(int index, long value) {
        this.bindingTypes[index] = 2;
        this.longValues[index] = value;
    }

    public void bindString(int index, String value) {
        this.bindingTypes[index] = STRING;
        this.stringValues[index] = value;
    }

    @Override
    public String a() {
        return this.query;
    }

    @Override
    public void f(sg statement) {
        // Only slots 1 through argCount are replayed, so any values left beyond argCount by a
        // larger earlier use are not sent.
        for (int index = 1; index <= this.argCount; index++) {
            switch (this.bindingTypes[index]) {
                case NULL:
                    ((zg) statement).e.bindNull(index);
                    break;
                case LONG:
                    ((zg) statement).e.bindLong(index, this.longValues[index]);
                    break;
                case DOUBLE:
                    ((zg) statement).e.bindDouble(index, this.doubleValues[index]);
                    break;
                case STRING:
                    ((zg) statement).e.bindString(index, this.stringValues[index]);
                    break;
                case BLOB:
                    ((zg) statement).e.bindBlob(index, this.blobValues[index]);
                    break;
                default:
                    break;
            }
        }
    }

    public void release() {
        synchronized (queryPool) {
            queryPool.put(this.capacity, this);
            // Once the pool holds more than 15 instances, the largest capacities are dropped until
            // 10 remain. With 16 entries, the 6 largest are removed.
            if (queryPool.size() > 15) {
                int toBeRemoved = queryPool.size() - 10;
                Iterator<Integer> iterator = queryPool.descendingKeySet().iterator();
                while (toBeRemoved-- > 0) {
                    iterator.next();
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void close() {
    }

}
