/*
 * Implements DeviceDao the same way the channel DAO does. Whole-entity writes use the Room
 * adapters, and id and single-column writes go through DaoSupport.write. Reads use bindDevice and
 * readDevice or small row lambdas. Deleting devices cascades through the channel table to
 * scene_status and ac_saved, since onOpen enables foreign keys. getAllDevicesDeviceScript is the
 * device half of the DeviceScript listing, with a NULL parentId.
 */
package com.dalsaro.smarthome.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.model.DeviceShare;
import com.dalsaro.smarthome.vo.DeviceScript;
import com.dalsaro.smarthome.vo.DeviceState;

import java.util.List;

import static com.dalsaro.smarthome.data.dao.DaoSupport.*;

/**
 * Every write runs in its own transaction. LiveData queries re-run whenever the tables they read
 * change.
 */
public final class DeviceDao_Impl implements DeviceDao {
  /**
   * Invalidation set for LiveData reads that touch only the device table.
   */
  private static final String[] DEVICE = {"device"};

  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Device> __insertionAdapterOfDevice;

  public final EntityDeletionOrUpdateAdapter<Device> __deletionAdapterOfDevice;

  public final EntityDeletionOrUpdateAdapter<Device> __updateAdapterOfDevice;

  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // bindDevice's argument order must match this column list, ending with id at position 14.
    this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns the next one.
        return "INSERT OR ABORT INTO `device` (`name`,`netid`,`key_device`,`token`,`room_id`,`type`,`status`,`model`,`mac`,`version`,`show`,`priority`,`priority_home`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        bindDevice(stmt, value);
      }
    };
    this.__deletionAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `device` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `device` SET `name` = ?,`netid` = ?,`key_device` = ?,`token` = ?,`room_id` = ?,`type` = ?,`status` = ?,`model` = ?,`mac` = ?,`version` = ?,`show` = ?,`priority` = ?,`priority_home` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        bindDevice(stmt, value);
        // Positions 1 to 14 come from bindDevice. Parameter 15 is the WHERE id that selects the
        // row to update.
        stmt.bindLong(15, value.getId());
      }
    };
  }

  /**
   * Positions: name=1, netid=2, key_device=3, token=4, room_id=5, type=6, status=7, model=8,
   * mac=9, version=10, show=11, priority=12, priority_home=13, id=14. A null token, room_id or
   * priority becomes NULL.
   */
  static void bindDevice(SupportSQLiteStatement stmt, Device value) {
    DaoSupport.bind(stmt, value.getName(), value.getNetid(), value.getKeyDevice(), value.getToken(), value.getRoomId(),
        value.getType(), value.getStatus(), value.getModel(), value.getMac(), value.getVersion(), value.getShow(),
        value.getPriority(), value.getPriorityHome(), value.getId());
  }

  static Device readDevice(Cursor c) {
    Device device = new Device(string(c, "name"), string(c, "netid"), string(c, "key_device"), string(c, "token"),
        nullableInteger(c, "room_id"), string(c, "type"), string(c, "status"), string(c, "model"), string(c, "mac"),
        string(c, "version"), bool(c, "show"), nullableInteger(c, "priority"), nullableInteger(c, "priority_home"));
    device.setId(integer(c, "id"));
    return device;
  }

  @Override
  public LiveData<List<Device>> getAllDevices() {
    return liveList(__db, DEVICE, DeviceDao_Impl::readDevice, "SELECT * FROM device");
  }

  @Override
  public List<Device> findAll() {
    return list(__db, DeviceDao_Impl::readDevice, "SELECT * FROM device");
  }

  @Override
  public Device findById(int id) {
    return first(__db, DeviceDao_Impl::readDevice, "SELECT * FROM device WHERE id = ?", id);
  }

  @Override
  public Device findByNetId(String netId) {
    return first(__db, DeviceDao_Impl::readDevice, "SELECT * FROM device WHERE netid = ?", netId);
  }

  @Override
  public List<Device> findByDeviceType(String deviceType) {
    return list(__db, DeviceDao_Impl::readDevice, "SELECT * FROM device WHERE type = ?", deviceType);
  }

  @Override
  public long insert(Device device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite stored. A device built with id 0 gets a newly assigned one,
      // which callers need for its channels' device_id.
      long id = __insertionAdapterOfDevice.insertAndReturnId(device);
      __db.setTransactionSuccessful();
      return id;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Device device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDevice.handle(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Device device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The channels referencing this device are removed by ON DELETE CASCADE in the same
      // transaction.
      __deletionAdapterOfDevice.handle(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllDevices() {
    // Cascades to every channel row and from there to scene_status and ac_saved.
    write(__db, "DELETE FROM device");
  }

  /**
   * Reads device and room, so the list refreshes on room changes too. parentId is NULL here,
   * unlike the channel half, where it is the parent device.
   */
  @Override
  public LiveData<List<DeviceScript>> getAllDevicesDeviceScript() {
    // The device branch of DeviceScriptDao_Impl's queries
    return liveList(__db, new String[]{"device", "room"}, DaoSupport::deviceScript,
        "SELECT d.id as id, d.name as name, d.type as type, d.status as status, r.id as roomId, r.name as roomName, d.show as show, NULL as parentId FROM device as d LEFT JOIN room as r ON d.room_id = r.id");
  }

  @Override
  public LiveData<Device> findDeviceById(int id) {
    return liveFirst(__db, DEVICE, DeviceDao_Impl::readDevice, "SELECT * FROM device WHERE id = ?", id);
  }

  @Override
  public List<DeviceState> getAllDeviceState() {
    // Only type, netid, key_device and token are read, without the id.
    return list(__db, c -> new DeviceState(string(c, "type"), string(c, "netid"), string(c, "key_device"), string(c, "token")),
        "SELECT type, netid, key_device, token FROM device");
  }

  /**
   * Equivalent to findByDeviceType with the fixed type string.
   */
  @Override
  public List<Device> findZigbee() {
    // Zigbee devices join through a Home Assistant hub
    return list(__db, DeviceDao_Impl::readDevice, "SELECT * FROM device WHERE type = ?", "Home Assistant");
  }

  @Override
  public List<DeviceShare> findAllDeviceShare() {
    // Every DeviceShare is built with true as its last argument.
    return list(__db, c -> new DeviceShare(integer(c, "id"), string(c, "name"), string(c, "type"), true),
        "SELECT id, name, type FROM device");
  }

  @Override
  public void updatePriority(int id, Integer priority) {
    // A null priority stores NULL.
    write(__db, "UPDATE device SET priority = ? WHERE id = ?", priority, id);
  }

  @Override
  public void updatePriorityHome(int id, Integer priority) {
    write(__db, "UPDATE device SET priority_home = ? WHERE id = ?", priority, id);
  }
}
