/*
 * Holds the helpers that the DAO classes share. bind numbers arguments from 1 and picks the SQLite
 * type from each value's Java type. query builds a RoomSQLiteQuery with those bindings. read turns
 * a cursor into a list through a Row reader. list and first run once on the calling thread and
 * release the query. liveList and liveFirst keep one bound query and re-read it each time the
 * named tables change. write runs a statement in a transaction. The cursor getters look columns up
 * by name.
 */
package com.dalsaro.smarthome.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalsaro.smarthome.vo.DeviceScript;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The query steps that the *_Impl classes share: bind values in order, read rows by column name,
 * run blocking reads on the calling thread, hand out LiveData that re-runs on invalidation, and
 * write in a transaction.
 */
final class DaoSupport {
    interface Row<T> {
        T read(Cursor cursor);
    }

    private DaoSupport() {}

    /**
     * For example, bind(stmt, "x", null, true, 5) binds string 1, NULL 2, long 1 at position 3 and
     * long 5 at position 4. Any other non-numeric type fails the Number cast.
     */
    static void bind(SupportSQLiteProgram program, Object... args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                program.bindNull(i + 1);
            } else if (arg instanceof String) {
                program.bindString(i + 1, (String) arg);
            } else if (arg instanceof Boolean) {
                program.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            } else {
                program.bindLong(i + 1, ((Number) arg).longValue());
            }
        }
    }

    /**
     * The argument count sizes the query's slots, so it must equal the number of ? placeholders in
     * sql.
     */
    static RoomSQLiteQuery query(String sql, Object... args) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
        bind(query, args);
        return query;
    }

    static <T> List<T> read(RoomDatabase db, RoomSQLiteQuery query, Row<T> row) {
        // The cursor is closed in the finally block even when a Row reader throws, for example on
        // a missing column.
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            List<T> result = new ArrayList<T>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(row.read(cursor));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    static <T> List<T> list(RoomDatabase db, Row<T> row, String sql, Object... args) {
        // The query is released back to Room's pool after reading, on success or failure.
        db.assertNotSuspendingTransaction();
        RoomSQLiteQuery query = query(sql, args);
        try {
            return read(db, query, row);
        } finally {
            query.release();
        }
    }

    static <T> T first(RoomDatabase db, Row<T> row, String sql, Object... args) {
        List<T> rows = list(db, row, sql, args);
        // Extra rows past the first are read and then ignored.
        return rows.isEmpty() ? null : rows.get(0);
    }

    static <T> LiveData<List<T>> liveList(RoomDatabase db, String[] tables, Row<T> row, String sql, Object... args) {
        // The arguments are bound once here, so every re-run of this LiveData uses the same
        // values. The callable runs on Room's query executor, not the caller's thread.
        RoomSQLiteQuery query = query(sql, args);
        return db.getInvalidationTracker().createLiveData(tables, false, new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return read(db, query, row);
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    static <T> LiveData<T> liveFirst(RoomDatabase db, String[] tables, Row<T> row, String sql, Object... args) {
        RoomSQLiteQuery query = query(sql, args);
        return db.getInvalidationTracker().createLiveData(tables, false, new Callable<T>() {
            @Override
            public T call() {
                List<T> rows = read(db, query, row);
                // Emits null when the row is missing or later deleted.
                return rows.isEmpty() ? null : rows.get(0);
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /** Runs an UPDATE or DELETE in its own transaction. */
    static void write(RoomDatabase db, String sql, Object... args) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        // If the update throws, setTransactionSuccessful is skipped and endTransaction rolls back.
        // The IOException comes from closing the statement, which is declared Closeable.
        try (SupportSQLiteStatement stmt = db.compileStatement(sql)) {
            bind(stmt, args);
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            db.endTransaction();
        }
    }

    static String string(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws when the query has no column of that name, so readers and
        // SQL aliases must agree.
        return cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }

    static int integer(Cursor cursor, String column) {
        return cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }

    static Integer nullableInteger(Cursor cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        // This checks isNull first, so a NULL column yields null instead of 0.
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    static boolean bool(Cursor cursor, String column) {
        return integer(cursor, column) != 0;
    }

    /** Reads the columns of the DeviceScript queries (see DeviceScriptDao_Impl). */
    static DeviceScript deviceScript(Cursor c) {
        return new DeviceScript(integer(c, "id"), string(c, "name"), string(c, "type"), string(c, "status"),
                nullableInteger(c, "roomId"), string(c, "roomName"), bool(c, "show"), nullableInteger(c, "parentId"));
    }
}
