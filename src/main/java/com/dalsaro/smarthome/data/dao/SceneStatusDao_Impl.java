/*
 * Implements the scene_status data access on Room. The constructor builds four reusable write
 * statements: insert, delete by key, update by key and delete-all. Each write method runs its
 * statement inside its own transaction. getAllSceneStatus returns LiveData whose query reruns
 * whenever the invalidation tracker reports a write to scene_status. The three findBy methods run
 * a join synchronously on the calling thread and map each cursor row into a view object, releasing
 * the cursor and query in a finally block.
 */
package com.dalsaro.smarthome.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.SceneStatus;
import com.dalsaro.smarthome.model.vo.SceneChannelView;
import com.dalsaro.smarthome.vo.ChannelScene;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SceneStatusDao_Impl implements SceneStatusDao {
  /**
   * Database that every adapter, shared statement and query below is bound to; the write methods
   * open and end transactions on it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SceneStatus> __insertionAdapterOfSceneStatus;

  public final EntityDeletionOrUpdateAdapter<SceneStatus> __deletionAdapterOfSceneStatus;

  public final EntityDeletionOrUpdateAdapter<SceneStatus> __updateAdapterOfSceneStatus;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllSceneStatus;

  public SceneStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR ABORT makes an insert that breaks a table constraint fail with an exception instead of
    // replacing the existing row.
    this.__insertionAdapterOfSceneStatus = new EntityInsertionAdapter<SceneStatus>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `scene_status` (`scene_id`,`channel_id`,`channel_status`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SceneStatus value) {
        stmt.bindLong(1, value.getSceneId());
        stmt.bindLong(2, value.getChannelId());
        // channel_status may be null, so it is bound as SQL NULL rather than passed to bindString.
        if (value.getChannelStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChannelStatus());
        }
      }
    };
    // Deletion matches only scene_id and channel_id, so the status of the passed object is
    // ignored; SceneStatus(3, 7, "on") removes the row for scene 3 and channel 7 whatever status
    // it holds.
    this.__deletionAdapterOfSceneStatus = new EntityDeletionOrUpdateAdapter<SceneStatus>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `scene_status` WHERE `scene_id` = ? AND `channel_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SceneStatus value) {
        stmt.bindLong(1, value.getSceneId());
        stmt.bindLong(2, value.getChannelId());
      }
    };
    this.__updateAdapterOfSceneStatus = new EntityDeletionOrUpdateAdapter<SceneStatus>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `scene_status` SET `scene_id` = ?,`channel_id` = ?,`channel_status` = ? WHERE `scene_id` = ? AND `channel_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SceneStatus value) {
        stmt.bindLong(1, value.getSceneId());
        stmt.bindLong(2, value.getChannelId());
        if (value.getChannelStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChannelStatus());
        }
        // The WHERE keys are bound from the same object as the SET ids, so an update can only
        // rewrite channel_status of an existing row, never move it to another scene or channel.
        stmt.bindLong(4, value.getSceneId());
        stmt.bindLong(5, value.getChannelId());
      }
    };
    // The DELETE is compiled once and lent out through acquire/release, so repeated calls reuse
    // one statement.
    this.__preparedStmtOfDeleteAllSceneStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scene_status";
        return _query;
      }
    };
  }

  @Override
  public void insert(SceneStatus sceneStatus) {
    // Room check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSceneStatus.insert(sceneStatus);
      // endTransaction commits only if this line was reached; if the insert throws, the whole
      // transaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SceneStatus sceneStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting a row that does not exist is
      // a silent no-op.
      __deletionAdapterOfSceneStatus.handle(sceneStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SceneStatus sceneStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR ABORT, an update that breaks a constraint throws and the transaction is rolled
      // back in finally.
      __updateAdapterOfSceneStatus.handle(sceneStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSceneStatus() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSceneStatus.acquire();
    __db.beginTransaction();
    final SupportSQLiteStatement _statement = _stmt;
    try {
      _statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSceneStatus.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SceneStatus>> getAllSceneStatus() {
    final String _sql = "SELECT * FROM scene_status";
    // This query object is reused by every rerun of the callable below and released only in
    // finalize, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list makes the tracker rerun call() after writes to scene_status; false means the
    // query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"scene_status"}, false, new Callable<List<SceneStatus>>() {
      @Override
      public List<SceneStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSceneId = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_id");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfChannelStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_status");
          // Sized from the row count; no rows yields an empty list, not null.
          final List<SceneStatus> _result = new ArrayList<SceneStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SceneStatus _item;
            final int _tmpSceneId;
            _tmpSceneId = _cursor.getInt(_cursorIndexOfSceneId);
            final int _tmpChannelId;
            _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
            final String _tmpChannelStatus;
            _tmpChannelStatus = _cursor.getString(_cursorIndexOfChannelStatus);
            _item = new SceneStatus(_tmpSceneId,_tmpChannelId,_tmpChannelStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Frees the query acquired above once the callable itself is reclaimed.
        _statement.release();
      }
    });
  }

  @Override
  public List<Channel> findAllChannelBySceneId(int sceneId) {
    // The implicit inner join drops scene rows whose channel_id has no matching channel.
    // channel_status is aliased to status so it fills the Channel's status field. An unknown
    // sceneId gives an empty list.
    final String _sql = "SELECT c.id, c.name, c.room_id, c.type, c.chanel_id, c.device_id, s.channel_status as status, c.show, c.attributes FROM scene_status as s, channel as c WHERE s.scene_id=? AND s.channel_id=c.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sceneId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "chanel_id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Channel _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpRoomId;
        // room_id is nullable, so NULL is checked first and kept as null instead of being read as
        // a number.
        if (_cursor.isNull(_cursorIndexOfRoomId)) {
          _tmpRoomId = null;
        } else {
          _tmpRoomId = _cursor.getInt(_cursorIndexOfRoomId);
        }
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpChanelId;
        _tmpChanelId = _cursor.getString(_cursorIndexOfChanelId);
        final int _tmpDeviceId;
        _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final boolean _tmpShow;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShow);
        // show is stored as an integer; any nonzero value maps to true, for example 1 gives true
        // and 0 gives false.
        _tmpShow = _tmp != 0;
        final String _tmpAttributes;
        _tmpAttributes = _cursor.getString(_cursorIndexOfAttributes);
        _item = new Channel(_tmpName,_tmpRoomId,_tmpType,_tmpChanelId,_tmpDeviceId,_tmpStatus,_tmpShow,_tmpAttributes,null,null);
        final int _tmpId;
        // id is not a constructor argument, so it is read last and applied through setId.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query object is released here because it is used only once, unlike the LiveData query.
      _statement.release();
    }
  }

  @Override
  public List<SceneChannelView> findBySceneId(int sceneId) {
    // Three-way join: a row appears only if the scene's channel and that channel's device both
    // exist. key_device is backquoted as `key` because KEY is an SQLite keyword.
    final String _sql = "SELECT d.type, d.netid, s.channel_status as state, d.key_device as `key`, d.token, c.chanel_id as id FROM scene_status as s, channel as c, device as d WHERE s.scene_id=? AND s.channel_id=c.id AND c.device_id=d.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sceneId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfNetid = CursorUtil.getColumnIndexOrThrow(_cursor, "netid");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      // This id is the channel's chanel_id string, not the numeric channel.id.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<SceneChannelView> _result = new ArrayList<SceneChannelView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SceneChannelView _item;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpNetid;
        _tmpNetid = _cursor.getString(_cursorIndexOfNetid);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        // Arguments are in constructor order (state, key, type, id, netid), which differs from the
        // SELECT order.
        _item = new SceneChannelView(_tmpState,_tmpKey,_tmpType,_tmpId,_tmpNetid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChannelScene> findAllChannelSceneBySceneId(int sceneId) {
    // Same join as findBySceneId, but it keeps the numeric c.id alongside chanel_id (aliased
    // channelId) and also maps token.
    final String _sql = "SELECT c.id, c.chanel_id as channelId, d.key_device as `key`, d.token, d.netid, s.channel_status as status, d.type FROM scene_status as s, channel as c, device as d WHERE s.scene_id=? AND s.channel_id=c.id AND c.device_id=d.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sceneId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfNetid = CursorUtil.getColumnIndexOrThrow(_cursor, "netid");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<ChannelScene> _result = new ArrayList<ChannelScene>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelScene _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpNetid;
        _tmpNetid = _cursor.getString(_cursorIndexOfNetid);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        // Constructor order here matches the SELECT column order.
        _item = new ChannelScene(_tmpId,_tmpChannelId,_tmpKey,_tmpToken,_tmpNetid,_tmpStatus,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
