/*
 * Maps Room entities to rows of the SQLite table room. Whole-entity inserts, updates and deletes
 * go through Room adapter objects built in the constructor. Each of those calls runs between
 * assertNotSuspendingTransaction, beginTransaction and setTransactionSuccessful, with
 * endTransaction in a finally block, so an adapter that throws leaves the transaction unmarked and
 * it rolls back. Reads, deleteById and deleteAllRooms hand a SQL string to the DaoSupport helpers.
 * Every read here uses SELECT * with readRoom as the row mapper.
 */
package com.dalsaro.smarthome.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalsaro.smarthome.data.entity.Room;

import java.util.List;

import static com.dalsaro.smarthome.data.dao.DaoSupport.*;

/**
 * Every write runs in its own transaction. The LiveData query re-runs whenever room changes.
 */
public final class RoomDao_Impl implements RoomDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Room> __insertionAdapterOfRoom;

  public final EntityDeletionOrUpdateAdapter<Room> __deletionAdapterOfRoom;

  public final EntityDeletionOrUpdateAdapter<Room> __updateAdapterOfRoom;

  public RoomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoom = new EntityInsertionAdapter<Room>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns the next one.
        return "INSERT OR ABORT INTO `room` (`name`,`wallpaper`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      // Binds name, wallpaper and id to the three placeholders in that order, so the column list
      // in createQuery and this call must change together. An id of 5 is inserted as 5, and if row
      // 5 already exists, OR ABORT fails the statement.
      @Override
      public void bind(SupportSQLiteStatement stmt, Room value) {
        DaoSupport.bind(stmt, value.getName(), value.getWallpaper(), value.getId());
      }
    };
    this.__deletionAdapterOfRoom = new EntityDeletionOrUpdateAdapter<Room>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `room` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Room value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRoom = new EntityDeletionOrUpdateAdapter<Room>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `room` SET `name` = ?,`wallpaper` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Room value) {
        // The id fills both the SET and the WHERE placeholders, so the row is found by id and its
        // id never changes. When no row has that id, nothing is updated.
        DaoSupport.bind(stmt, value.getName(), value.getWallpaper(), value.getId(), value.getId());
      }
    };
  }

  /**
   * Reads columns by name, so the column order that SELECT * returns doesn't matter. The id is set
   * after construction because the constructor takes only name and wallpaper.
   */
  static Room readRoom(Cursor c) {
    Room room = new Room(string(c, "name"), string(c, "wallpaper"));
    room.setId(integer(c, "id"));
    return room;
  }

  @Override
  public LiveData<List<Room>> getAllRooms() {
    return liveList(__db, new String[]{"room"}, RoomDao_Impl::readRoom, "SELECT * FROM room");
  }

  @Override
  public List<Room> findAll() {
    return list(__db, RoomDao_Impl::readRoom, "SELECT * FROM room");
  }

  @Override
  public Room findById(int id) {
    return first(__db, RoomDao_Impl::readRoom, "SELECT * FROM room WHERE id = ?", id);
  }

  @Override
  public Room findByName(String name) {
    return first(__db, RoomDao_Impl::readRoom, "SELECT * FROM room WHERE name = ?", name);
  }

  @Override
  public long insert(Room room) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long id = __insertionAdapterOfRoom.insertAndReturnId(room);
      __db.setTransactionSuccessful();
      return id;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Room room) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRoom.handle(room);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Room room) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRoom.handle(room);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(int id) {
    write(__db, "DELETE FROM room WHERE id = ?", id);
  }

  @Override
  public void deleteAllRooms() {
    write(__db, "DELETE FROM room");
  }
}
