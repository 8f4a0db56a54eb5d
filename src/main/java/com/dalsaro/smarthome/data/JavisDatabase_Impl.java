/*
 * Builds and checks the app's Room database from one table map that drives every step.
 * createAllTables runs each create statement, and dropAllTables and clearAllTables walk the same
 * keys. onValidateSchema parses the column names back out of the statements, and the identity hash
 * is derived from their text. onOpen enables foreign keys and starts invalidation tracking over
 * the same table list. Each DAO is created on first request and then reused.
 */
package com.dalsaro.smarthome.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dalsaro.smarthome.data.dao.ACSavedDao;
import com.dalsaro.smarthome.data.dao.ACSavedDao_Impl;
import com.dalsaro.smarthome.data.dao.ChannelDao;
import com.dalsaro.smarthome.data.dao.ChannelDao_Impl;
import com.dalsaro.smarthome.data.dao.DeviceDao;
import com.dalsaro.smarthome.data.dao.DeviceDao_Impl;
import com.dalsaro.smarthome.data.dao.DeviceScriptDao;
import com.dalsaro.smarthome.data.dao.DeviceScriptDao_Impl;
import com.dalsaro.smarthome.data.dao.RoomDao;
import com.dalsaro.smarthome.data.dao.RoomDao_Impl;
import com.dalsaro.smarthome.data.dao.SceneDao;
import com.dalsaro.smarthome.data.dao.SceneDao_Impl;
import com.dalsaro.smarthome.data.dao.SceneStatusDao;
import com.dalsaro.smarthome.data.dao.SceneStatusDao_Impl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What Room's annotation processor would generate for JavisDatabase: the version 4 schema, its
 * check after a migration, the invalidation tracker over the six tables and the DAOs.
 * RoomDatabase.Builder.build() finds this class by its name.
 */
public final class JavisDatabase_Impl extends JavisDatabase {
  // Each table with the statement that creates it at version 4; MIGRATION_1_2..3_4 must end there
  private static final Map<String, String> TABLES = new LinkedHashMap<>();
  static {
    // Insertion order matters: each referenced table (room, device, channel, scene) comes before
    // the tables whose foreign keys point at it.
    TABLES.put("room", "CREATE TABLE IF NOT EXISTS `room` (`name` TEXT NOT NULL, `wallpaper` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
    TABLES.put("device", "CREATE TABLE IF NOT EXISTS `device` (`name` TEXT NOT NULL, `netid` TEXT NOT NULL, `key_device` TEXT NOT NULL, `token` TEXT, `room_id` INTEGER, `type` TEXT NOT NULL, `status` TEXT NOT NULL, `model` TEXT NOT NULL, `mac` TEXT NOT NULL, `version` TEXT NOT NULL, `show` INTEGER NOT NULL, `priority` INTEGER, `priority_home` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
    TABLES.put("channel", "CREATE TABLE IF NOT EXISTS `channel` (`name` TEXT NOT NULL, `room_id` INTEGER, `type` TEXT NOT NULL, `chanel_id` TEXT NOT NULL, `device_id` INTEGER NOT NULL, `status` TEXT NOT NULL, `show` INTEGER NOT NULL, `attributes` TEXT, `priority` INTEGER, `priority_home` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`device_id`) REFERENCES `device`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    TABLES.put("scene", "CREATE TABLE IF NOT EXISTS `scene` (`name` TEXT NOT NULL, `room_id` INTEGER, `show` INTEGER NOT NULL, `type` TEXT NOT NULL, `status` TEXT NOT NULL, `priority` INTEGER, `priority_home` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
    TABLES.put("scene_status", "CREATE TABLE IF NOT EXISTS `scene_status` (`scene_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `channel_status` TEXT NOT NULL, PRIMARY KEY(`scene_id`, `channel_id`), FOREIGN KEY(`scene_id`) REFERENCES `scene`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`channel_id`) REFERENCES `channel`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    TABLES.put("ac_saved", "CREATE TABLE IF NOT EXISTS `ac_saved` (`id` INTEGER NOT NULL, `temperature` REAL NOT NULL, `operation` TEXT NOT NULL, `fan` TEXT NOT NULL, `channel_id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`channel_id`) REFERENCES `channel`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
  }
  /**
   * Only column definitions match, a backticked name followed by a space and a type. For example
   * "`name` TEXT NOT NULL" yields name, but "FOREIGN KEY(`device_id`)" and "PRIMARY
   * KEY(`scene_id`," do not match.
   */
  private static final Pattern COLUMN = Pattern.compile("`(\\w+)` (?:INTEGER|TEXT|REAL)");
  /**
   * Changing any character of any create statement changes this hash. Integer.toHexString writes a
   * negative hashCode as eight hex digits of its two's-complement form. The value is stored in
   * room_master_table and handed to RoomOpenHelper as both the current and the legacy hash, so it
   * must stay equal to the stored one.
   */
  private static final String IDENTITY_HASH = Integer.toHexString(String.join(";", TABLES.values()).hashCode());

  private ChannelDao _channelDao;
  private DeviceDao _deviceDao;
  private DeviceScriptDao _deviceScriptDao;
  private RoomDao _roomDao;
  private SceneStatusDao _sceneStatusDao;
  private SceneDao _sceneDao;
  private ACSavedDao _aCSavedDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 4 is the target. RoomOpenHelper runs the registered migrations when the file is
    // older, and validates the result with onValidateSchema below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Walking values in insertion order creates parent tables before their children.
        for (String create : TABLES.values()) {
          _db.execSQL(create);
        }
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is the single row Room's open helper reads back to compare the identity hash on
        // later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The tables are dropped in the same order as they were created.
        for (String table : TABLES.keySet()) {
          _db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Deleting a device deletes its channels, and deleting a channel or a scene their ac_saved and scene_status rows
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Installs the triggers that let LiveData queries re-run when the tables listed in
        // createInvalidationTracker change.
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      /**
       * After the migrations each table must hold exactly the columns its create statement
       * names; Room then refuses to open a file that does not.
       */
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Only column names are compared, so a type or nullability difference passes. Set equality
        // ignores order. A missing table reads as no columns and therefore fails.
        for (Map.Entry<String, String> table : TABLES.entrySet()) {
          Set<String> expected = new LinkedHashSet<>();
          Matcher column = COLUMN.matcher(table.getValue());
          while (column.find()) {
            expected.add(column.group(1));
          }
          // The failure message names the first mismatching table with both column sets.
          Set<String> found = TableInfo.read(_db, table.getKey()).columns.keySet();
          if (!found.equals(expected)) {
            return new RoomOpenHelper.ValidationResult(false, table.getKey() + "\n Expected: " + expected + "\n Found: " + found);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views. The tracked names are the six TABLES keys, which
    // LiveData queries must use.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
        TABLES.keySet().toArray(new String[0]));
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deferring foreign-key checks to commit lets the deletes below run in map order even though
      // children still point at parents mid-transaction.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      for (String table : TABLES.keySet()) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public synchronized ChannelDao channelDao() {
    // synchronized makes concurrent first calls share a single DAO instance; the six methods below
    // follow the same pattern.
    if (_channelDao == null) {
      _channelDao = new ChannelDao_Impl(this);
    }
    return _channelDao;
  }

  @Override
  public synchronized DeviceDao deviceDao() {
    if (_deviceDao == null) {
      _deviceDao = new DeviceDao_Impl(this);
    }
    return _deviceDao;
  }

  @Override
  public synchronized DeviceScriptDao deviceScriptDao() {
    if (_deviceScriptDao == null) {
      _deviceScriptDao = new DeviceScriptDao_Impl(this);
    }
    return _deviceScriptDao;
  }

  @Override
  public synchronized RoomDao roomDao() {
    if (_roomDao == null) {
      _roomDao = new RoomDao_Impl(this);
    }
    return _roomDao;
  }

  @Override
  public synchronized SceneStatusDao sceneStatusDao() {
    if (_sceneStatusDao == null) {
      _sceneStatusDao = new SceneStatusDao_Impl(this);
    }
    return _sceneStatusDao;
  }

  @Override
  public synchronized SceneDao sceneDao() {
    if (_sceneDao == null) {
      _sceneDao = new SceneDao_Impl(this);
    }
    return _sceneDao;
  }

  @Override
  public synchronized ACSavedDao acSavedDao() {
    if (_aCSavedDao == null) {
      _aCSavedDao = new ACSavedDao_Impl(this);
    }
    return _aCSavedDao;
  }
}
