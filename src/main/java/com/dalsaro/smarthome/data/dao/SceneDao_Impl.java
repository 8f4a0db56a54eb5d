/*
 * Maps Scene entities to the scene table and reads scenes, alone or joined to their room, as
 * lists, single rows or observed LiveData. Whole-entity insert, update and delete use Room adapter
 * objects inside explicit transactions. readScene turns each cursor row into a Scene for every
 * single-table query. The priority updates and the bulk delete pass SQL to DaoSupport's write. The
 * insert and update adapters share bindScene, so the eight columns must stay in the same order in
 * both statements.
 */
package com.dalsaro.smarthome.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalsaro.smarthome.data.entity.Scene;
import com.dalsaro.smarthome.vo.DeviceScript;

import java.util.List;

import static com.dalsaro.smarthome.data.dao.DaoSupport.*;

/**
 * Every write runs in its own transaction. LiveData queries re-run whenever the tables they read
 * change.
 */
public final class SceneDao_Impl implements SceneDao {
  /**
   * Tables watched by the single-table LiveData queries, shared by getAllScenes and findSceneById.
   */
  private static final String[] SCENE = {"scene"};

  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Scene> __insertionAdapterOfScene;

  public final EntityDeletionOrUpdateAdapter<Scene> __deletionAdapterOfScene;

  public final EntityDeletionOrUpdateAdapter<Scene> __updateAdapterOfScene;

  public SceneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScene = new EntityInsertionAdapter<Scene>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns the next one.
        return "INSERT OR ABORT INTO `scene` (`name`,`room_id`,`show`,`type`,`status`,`priority`,`priority_home`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scene value) {
        // bindScene puts the id in the eighth slot, which is nullif(?, 0), so a new Scene with id
        // 0 gets its id from SQLite.
        bindScene(stmt, value);
      }
    };
    this.__deletionAdapterOfScene = new EntityDeletionOrUpdateAdapter<Scene>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `scene` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scene value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfScene = new EntityDeletionOrUpdateAdapter<Scene>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `scene` SET `name` = ?,`room_id` = ?,`show` = ?,`type` = ?,`status` = ?,`priority` = ?,`priority_home` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scene value) {
        bindScene(stmt, value);
        // Slot 9 is the WHERE id. bindScene already put the same id in slot 8 for SET id, so the
        // row is found by id and keeps it.
        stmt.bindLong(9, value.getId());
      }
    };
  }

  static void bindScene(SupportSQLiteStatement stmt, Scene value) {
    DaoSupport.bind(stmt, value.getName(), value.getRoomId(), value.getShow(), value.getType(), value.getStatus(),
        value.getPriority(), value.getPriorityHome(), value.getId());
  }

  /**
   * room_id, priority and priority_home are read as nullable, so a row holding NULL there comes
   * back as null rather than 0. show is read as a boolean.
   */
  static Scene readScene(Cursor c) {
    Scene scene = new Scene(string(c, "name"), nullableInteger(c, "room_id"), bool(c, "show"), string(c, "type"),
        string(c, "status"), nullableInteger(c, "priority"), nullableInteger(c, "priority_home"));
    scene.setId(integer(c, "id"));
    return scene;
  }

  @Override
  public LiveData<List<Scene>> getAllScenes() {
    return liveList(__db, SCENE, SceneDao_Impl::readScene, "SELECT * FROM scene");
  }

  /**
   * The LEFT JOIN keeps scenes whose room_id is null or matches no room, giving them a null roomId
   * and roomName. Watching room as well as scene refreshes the list when a room row changes.
   * parentId is always NULL for scenes.
   */
  @Override
  public LiveData<List<DeviceScript>> getAllScenesDeviceScript() {
    // The scene branch of DeviceScriptDao_Impl's queries
    return liveList(__db, new String[]{"scene", "room"}, DaoSupport::deviceScript,
        "SELECT d.id as id, d.name as name, d.type as type, d.status as status, r.id as roomId, r.name as roomName, d.show as show, NULL as parentId FROM scene as d LEFT JOIN room as r ON d.room_id = r.id");
  }

  @Override
  public List<Scene> findAll() {
    return list(__db, SceneDao_Impl::readScene, "SELECT * FROM scene");
  }

  @Override
  public Scene findById(int id) {
    return first(__db, SceneDao_Impl::readScene, "SELECT * FROM scene WHERE id = ?", id);
  }

  @Override
  public LiveData<Scene> findSceneById(int id) {
    return liveFirst(__db, SCENE, SceneDao_Impl::readScene, "SELECT * FROM scene WHERE id = ?", id);
  }

  @Override
  public long insert(Scene scene) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long id = __insertionAdapterOfScene.insertAndReturnId(scene);
      __db.setTransactionSuccessful();
      return id;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Scene scene) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfScene.handle(scene);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Scene scene) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfScene.handle(scene);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets one column by id without loading the Scene, so the other columns stay as stored.
   */
  @Override
  public void updatePriority(int id, Integer priority) {
    write(__db, "UPDATE scene SET priority = ? WHERE id = ?", priority, id);
  }

  @Override
  public void updatePriorityHome(int id, Integer priority) {
    write(__db, "UPDATE scene SET priority_home = ? WHERE id = ?", priority, id);
  }

  @Override
  public void deleteAllScenes() {
    write(__db, "DELETE FROM scene");
  }
}
