/*
 * Builds one combined listing of channels, devices and scenes by joining three SELECTs with UNION
 * ALL. Each branch is LEFT JOINed to room, so rows without a room still appear with null room
 * fields. The LiveData methods bind one statement, give a Callable to the invalidation tracker,
 * and rerun it when channel, room, device or scene is invalidated while observed. That statement
 * is released only when the Callable is finalized. The synchronous methods query once, map rows to
 * DeviceIcon, and close the cursor and release the statement in finally. Only channel rows fill
 * parentId, from device_id; device and scene rows put NULL there.
 */
package com.dalsaro.smarthome.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.vo.DeviceIcon;
import com.dalsaro.smarthome.vo.DeviceScript;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class DeviceScriptDao_Impl implements DeviceScriptDao {
  /**
   * Shared database handle. Every query runs through it, and the LiveData queries also register
   * with its invalidation tracker.
   */
  public final RoomDatabase __db;

  public DeviceScriptDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public LiveData<List<DeviceScript>> findAllByRoomId(final int roomId) {
    // In a compound SELECT, the result column names come from the first branch, so its aliases
    // (roomId, roomName, parentId) name those columns for every row. ORDER BY priority sorts the
    // whole union, not only the scene branch. Example: in room 4, a channel with priority 1 and a
    // scene with priority 0 come out scene first.
    final String _sql = "SELECT d.id as id, d.name as name, d.type as type, d.status as status, r.id as roomId, r.name as roomName, d.show as show, d.device_id as parentId, priority FROM channel as d LEFT JOIN room as r ON d.room_id = r.id WHERE d.room_id=? UNION ALL SELECT d.id as id, d.name as name, d.type as type, d.status as status, r.id as roomId, r.name as roomName, d.show as show, NULL, priority FROM device as d LEFT JOIN room as r ON d.room_id = r.id WHERE d.room_id=? UNION ALL SELECT d.id as id, d.name as name, d.type as type, d.status as status, r.id as roomId, r.name as roomName, d.show as show, NULL, priority FROM scene as d LEFT JOIN room as r ON d.room_id = r.id WHERE d.room_id=? ORDER BY priority";
    // The query has three placeholders, one per branch, so the same roomId is bound at indices 1,
    // 2 and 3. Binding it once would leave the device and scene branches without the room id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roomId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, roomId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, roomId);
    // room is tracked along with the three row tables because roomName comes from the join, so
    // renaming a room also refreshes the list. The false flag means the query runs without a
    // wrapping transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"channel","room","device","scene"}, false, new Callable<List<DeviceScript>>() {
      @Override
      public List<DeviceScript> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // priority is selected only for the ORDER BY. It is never read into DeviceScript, so no
          // index is looked up for it.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomName");
          final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final List<DeviceScript> _result = new ArrayList<DeviceScript>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DeviceScript _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final Integer _tmpRoomId;
            // roomId comes from the LEFT JOIN and is NULL when the row has no matching room.
            // isNull is checked first because getInt cannot return null.
            if (_cursor.isNull(_cursorIndexOfRoomId)) {
              _tmpRoomId = null;
            } else {
              _tmpRoomId = _cursor.getInt(_cursorIndexOfRoomId);
            }
            final String _tmpRoomName;
            // getString already yields null for a NULL column, so roomName needs no isNull check.
            _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
            final boolean _tmpShow;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShow);
            // show is stored as an integer and any non-zero value counts as true. Example: 1 gives
            // true and 0 gives false.
            _tmpShow = _tmp != 0;
            final Integer _tmpParentId;
            // parentId is NULL for every device and scene row, and for any channel whose device_id
            // is NULL.
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
            }
            // The constructor argument order must match the column reads above. Swapping name and
            // type, both strings, would compile but mislabel every row.
            _item = new DeviceScript(_tmpId,_tmpName,_tmpType,_tmpStatus,_tmpRoomId,_tmpRoomName,_tmpShow,_tmpParentId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The statement is bound once and reused for every rerun of call, so it is released here
        // on finalization and not in call's finally.
        _statement.release();
      }
    });
  }

  @Override
  public List<DeviceIcon> findAllDeviceScriptByRoomId(final int roomId) {
    // A lighter form of findAllByRoomId: no room join and no status or show columns. It keeps the
    // same three-branch shape, the ORDER BY priority across all rows and the triple roomId
    // binding.
    final String _sql = "SELECT id, name, type, device_id as parentId, priority FROM channel WHERE room_id = ? UNION ALL SELECT id, name, type, NULL, priority FROM device WHERE room_id = ? UNION ALL SELECT id, name, type, NULL, priority FROM scene WHERE room_id = ? ORDER BY priority";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roomId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, roomId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, roomId);
    // Throws if called inside a suspending transaction. The query then runs synchronously on the
    // caller's thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      // Capacity is the cursor's row count. A room with no rows gives an empty list, never null.
      final List<DeviceIcon> _result = new ArrayList<DeviceIcon>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceIcon _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Integer _tmpParentId;
        // Same parentId rule as the LiveData form: it is non-null only for channel rows with a
        // device_id.
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
        }
        _item = new DeviceIcon(_tmpId,_tmpName,_tmpType,_tmpParentId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the statement is released, and both happen even if a column
      // lookup throws.
      _statement.release();
    }
  }

  @Override
  public List<DeviceIcon> findAllDeviceScriptInHome() {
    // Filters each branch on show = 1 instead of on room, so rows from any room, or from no room,
    // appear. Ordering uses priority_home, and parentId is named by the first branch's alias.
    final String _sql = "SELECT id, name, type, device_id as parentId, priority_home FROM channel WHERE show = 1 UNION ALL SELECT id, name, type, NULL, priority_home FROM device WHERE show = 1 UNION ALL SELECT id, name, type, NULL, priority_home FROM scene WHERE show = 1 ORDER BY priority_home";
    // Zero arguments, because the filter value is a literal in the SQL and nothing needs binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final List<DeviceIcon> _result = new ArrayList<DeviceIcon>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceIcon _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Integer _tmpParentId;
        // Device and scene rows always land here with NULL, since their branches select NULL in
        // this position.
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
        }
        _item = new DeviceIcon(_tmpId,_tmpName,_tmpType,_tmpParentId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<DeviceScript>> findAllInHome() {
    // The in-home counterpart of findAllByRoomId: same columns and room join, rows limited to
    // show=1, sorted by priority_home across all three tables.
    final String _sql = "SELECT d.id as id, d.name as name, d.type as type, d.status as status, r.id as roomId, r.name as roomName, d.show as show, d.device_id as parentId, priority_home FROM channel as d LEFT JOIN room as r ON d.room_id = r.id WHERE d.show=1 UNION ALL SELECT d.id as id, d.name as name, d.type as type, d.status as status, r.id as roomId, r.name as roomName, d.show as show, NULL, priority_home FROM device as d LEFT JOIN room as r ON d.room_id = r.id WHERE d.show=1 UNION ALL SELECT d.id as id, d.name as name, d.type as type, d.status as status, r.id as roomId, r.name as roomName, d.show as show, NULL, priority_home FROM scene as d LEFT JOIN room as r ON d.room_id = r.id WHERE d.show=1 ORDER BY priority_home";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // room stays in the tracked tables even though the filter ignores it, because roomName still
    // comes from the join.
    return __db.getInvalidationTracker().createLiveData(new String[]{"channel","room","device","scene"}, false, new Callable<List<DeviceScript>>() {
      @Override
      public List<DeviceScript> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomName");
          final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final List<DeviceScript> _result = new ArrayList<DeviceScript>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DeviceScript _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final Integer _tmpRoomId;
            if (_cursor.isNull(_cursorIndexOfRoomId)) {
              _tmpRoomId = null;
            } else {
              _tmpRoomId = _cursor.getInt(_cursorIndexOfRoomId);
            }
            final String _tmpRoomName;
            _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
            final boolean _tmpShow;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShow);
            _tmpShow = _tmp != 0;
            final Integer _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
            }
            // Each DeviceScript is built the same way in the room form, so the two lists can be
            // rendered by the same code.
            _item = new DeviceScript(_tmpId,_tmpName,_tmpType,_tmpStatus,_tmpRoomId,_tmpRoomName,_tmpShow,_tmpParentId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Released only when the Callable is finalized, because every rerun reuses this statement.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<DeviceScript>> getAllDeviceScript() {
    // An unfiltered listing of every channel, device and scene, each with its room. There is no
    // ORDER BY, so row order is whatever SQLite produces and must not be relied on. The unaliased
    // columns are read below by bare names such as id, name and show.
    final String _sql = "SELECT d.id, d.name, d.type, d.status, r.id as roomId, r.name as roomName, d.show, d.device_id as parentId FROM channel as d LEFT JOIN room as r ON d.room_id = r.id UNION ALL SELECT d.id, d.name, d.type, d.status, r.id as roomId, r.name as roomName, d.show, NULL FROM device as d LEFT JOIN room as r ON d.room_id = r.id UNION ALL SELECT d.id, d.name, d.type, d.status, r.id as roomId, r.name as roomName, d.show, NULL FROM scene as d LEFT JOIN room as r ON d.room_id = r.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any change to the four tables reruns the full union, so the cost of each refresh grows with
    // the total number of rows.
    return __db.getInvalidationTracker().createLiveData(new String[]{"channel","room","device","scene"}, false, new Callable<List<DeviceScript>>() {
      @Override
      public List<DeviceScript> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomName");
          final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final List<DeviceScript> _result = new ArrayList<DeviceScript>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DeviceScript _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final Integer _tmpRoomId;
            if (_cursor.isNull(_cursorIndexOfRoomId)) {
              _tmpRoomId = null;
            } else {
              _tmpRoomId = _cursor.getInt(_cursorIndexOfRoomId);
            }
            final String _tmpRoomName;
            _tmpRoomName = _cursor.getString(_cursorIndexOfRoomName);
            final boolean _tmpShow;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShow);
            _tmpShow = _tmp != 0;
            final Integer _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
            }
            _item = new DeviceScript(_tmpId,_tmpName,_tmpType,_tmpStatus,_tmpRoomId,_tmpRoomName,_tmpShow,_tmpParentId);
            _result.add(_item);
          }
          // When all three tables are empty, the union has no rows and the LiveData receives an
          // empty list.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
