/*
 * Keeps ACSaved rows (id, temperature, operation, fan, channel_id) in the ac_saved table through
 * Room. Two adapters are built once in the constructor. Each holds its SQL and binds an entity's
 * fields. insert and delete run those adapters inside a transaction that commits only if the
 * adapter call returns normally. findAllByChannelId returns LiveData whose query reruns when
 * ac_saved is invalidated. findById reads once on the calling thread and returns null when no row
 * matches.
 */
package com.dalsaro.smarthome.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.entity.ACSaved;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ACSavedDao_Impl implements ACSavedDao {
  /**
   * Every adapter and query in this class runs against this database, which is supplied once at
   * construction.
   */
  public final RoomDatabase __db;

  /**
   * Compiled once and reused for every insert; it binds each entity into the prepared INSERT.
   */
  public final EntityInsertionAdapter<ACSaved> __insertionAdapterOfACSaved;

  public final EntityDeletionOrUpdateAdapter<ACSaved> __deletionAdapterOfACSaved;

  public ACSavedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfACSaved = new EntityInsertionAdapter<ACSaved>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides with an existing one on a uniqueness constraint
        // replaces it instead of failing, so insert behaves as an upsert.
        return "INSERT OR REPLACE INTO `ac_saved` (`id`,`temperature`,`operation`,`fan`,`channel_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ACSaved value) {
        // Placeholders are bound in the INSERT's column order: id 1, temperature 2, operation 3,
        // fan 4, channel_id 5. Reordering either side would store values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // Temperature is bound as a double but read back with getFloat, so stored values come back
        // at float precision.
        stmt.bindDouble(2, value.getTemperature());
        // A null operation or fan is written as SQL NULL, and the readers return it as null again.
        if (value.getOperation() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOperation());
        }
        if (value.getFan() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFan());
        }
        stmt.bindLong(5, value.getChannelId());
      }
    };
    this.__deletionAdapterOfACSaved = new EntityDeletionOrUpdateAdapter<ACSaved>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id alone, so the other fields of the passed entity don't matter; a stale copy
        // with the right id still removes the row.
        return "DELETE FROM `ac_saved` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ACSaved value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(final ACSaved acSaved) {
    // Throws if called inside a suspending transaction; otherwise the write runs synchronously in
    // its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfACSaved.insert(acSaved);
      // Marked successful only after the adapter returns. If insert throws, endTransaction in
      // finally rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ACSaved acSaved) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this entity's id. An id with no row affects zero rows and
      // raises no error.
      __deletionAdapterOfACSaved.handle(acSaved);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ACSaved>> findAllByChannelId(final int channelId) {
    // LIMIT 6 caps the list at six rows. There is no ORDER BY, so when a channel has more than
    // six, which six come back is not fixed.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM ac_saved WHERE channel_id=? LIMIT 6", 1);
    int _argIndex = 1;
    _sql.bindLong(_argIndex, channelId);
    // Only the ac_saved table is tracked, so any write to it reruns this query, including writes
    // for other channels. The false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ac_saved"}, false, new Callable<List<ACSaved>>() {
      @Override
      public List<ACSaved> call() {
        final Cursor _cursor = DBUtil.query(__db, _sql, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
          final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
          final int _cursorIndexOfFan = CursorUtil.getColumnIndexOrThrow(_cursor, "fan");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          // Sized from the cursor's row count; a channel with no rows gives an empty list, not
          // null.
          final List<ACSaved> _result = new ArrayList<ACSaved>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ACSaved _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final float _tmpTemperature;
            _tmpTemperature = _cursor.getFloat(_cursorIndexOfTemperature);
            final String _tmpOperation;
            // getString yields null for a NULL column, matching the null binding in insert.
            _tmpOperation = _cursor.getString(_cursorIndexOfOperation);
            final String _tmpFan;
            _tmpFan = _cursor.getString(_cursorIndexOfFan);
            final int _tmpChannelId;
            _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
            _item = new ACSaved(_tmpId,_tmpTemperature,_tmpOperation,_tmpFan,_tmpChannelId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The same query object is reused on every rerun of call, so it is released only when this
        // Callable is finalized.
        _sql.release();
      }
    });
  }

  @Override
  public ACSaved findById(final int id) {
    // Acquired per call and released in finally, unlike the long-lived query held by the LiveData
    // path.
    final String _sql = "SELECT * FROM ac_saved WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
      final int _cursorIndexOfFan = CursorUtil.getColumnIndexOrThrow(_cursor, "fan");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final ACSaved _result;
      // moveToFirst returns false when no row has this id, so the method returns null and callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final float _tmpTemperature;
        _tmpTemperature = _cursor.getFloat(_cursorIndexOfTemperature);
        final String _tmpOperation;
        _tmpOperation = _cursor.getString(_cursorIndexOfOperation);
        final String _tmpFan;
        _tmpFan = _cursor.getString(_cursorIndexOfFan);
        final int _tmpChannelId;
        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
        _result = new ACSaved(_tmpId,_tmpTemperature,_tmpOperation,_tmpFan,_tmpChannelId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen even if a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
