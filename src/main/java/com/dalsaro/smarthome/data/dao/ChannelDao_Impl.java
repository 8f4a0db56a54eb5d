/*
 * Implements ChannelDao with a mix of Room entity adapters and DaoSupport helpers. insert, update
 * and delete bind a whole Channel through the adapters inside their own transactions. The
 * single-column writes go through DaoSupport.write. Reads pass SQL with positional arguments plus
 * a row reader (readChannel, readSwitch or DaoSupport.deviceScript) to list, first, liveList or
 * liveFirst. LiveData methods name the tables whose changes re-run them.
 */
package com.dalsaro.smarthome.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.model.HAChannel;
import com.dalsaro.smarthome.vo.DeviceScript;
import com.dalsaro.smarthome.vo.Switch;

import java.util.Collections;
import java.util.List;

import static com.dalsaro.smarthome.data.dao.DaoSupport.*;

/**
 * Every write runs in its own transaction. LiveData queries re-run whenever the tables they read
 * change.
 */
public final class ChannelDao_Impl implements ChannelDao {
  /**
   * These are the invalidation sets. Queries joining room use CHANNEL_ROOM, so a room rename also
   * re-runs them.
   */
  private static final String[] CHANNEL = {"channel"};
  private static final String[] CHANNEL_ROOM = {"channel", "room"};
  // The channel branch of DeviceScriptDao_Impl's queries
  private static final String DEVICE_SCRIPT = "SELECT d.id as id, d.name as name, d.type as type, d.status as status, r.id as roomId, r.name as roomName, d.show as show, d.device_id as parentId FROM channel as d LEFT JOIN room as r ON d.room_id = r.id";
  // Channels as Switch rows, with their room's name
  private static final String SWITCH = "SELECT c.id, c.name, c.status, c.room_id as roomId, r.name as roomName, c.device_id as parentId, c.chanel_id as channelId FROM channel as c LEFT JOIN room as r ON c.room_id = r.id";
  /**
   * Selects c.* so readChannel finds every channel column. The netid condition ties each channel
   * to its hub.
   */
  private static final String BY_NETID = "SELECT c.* FROM channel as c, device as d WHERE c.device_id = d.id AND d.netid = ?";

  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Channel> __insertionAdapterOfChannel;

  public final EntityDeletionOrUpdateAdapter<Channel> __deletionAdapterOfChannel;

  public final EntityDeletionOrUpdateAdapter<Channel> __updateAdapterOfChannel;

  public ChannelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in this statement and in the update below must match bindChannel's argument
    // order, because DaoSupport.bind numbers its arguments from 1.
    this.__insertionAdapterOfChannel = new EntityInsertionAdapter<Channel>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns the next one.
        return "INSERT OR ABORT INTO `channel` (`name`,`room_id`,`type`,`chanel_id`,`device_id`,`status`,`show`,`attributes`,`priority`,`priority_home`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Channel value) {
        bindChannel(stmt, value);
      }
    };
    this.__deletionAdapterOfChannel = new EntityDeletionOrUpdateAdapter<Channel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `channel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Channel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfChannel = new EntityDeletionOrUpdateAdapter<Channel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `channel` SET `name` = ?,`room_id` = ?,`type` = ?,`chanel_id` = ?,`device_id` = ?,`status` = ?,`show` = ?,`attributes` = ?,`priority` = ?,`priority_home` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Channel value) {
        bindChannel(stmt, value);
        // bindChannel fills parameters 1 to 11, including the SET of id to itself. Parameter 12 is
        // the WHERE id, so the row is matched by its current id.
        stmt.bindLong(12, value.getId());
      }
    };
  }

  /**
   * Positions: name=1, room_id=2, type=3, chanel_id=4, device_id=5, status=6, show=7 (Boolean as 1
   * or 0), attributes=8, priority=9, priority_home=10, id=11. Null room_id, attributes and
   * priorities become SQL NULL.
   */
  static void bindChannel(SupportSQLiteStatement stmt, Channel value) {
    DaoSupport.bind(stmt, value.getName(), value.getRoomId(), value.getType(), value.getChanelId(), value.getDeviceId(),
        value.getStatus(), value.getShow(), value.getAttributes(), value.getPriority(), value.getPriorityHome(), value.getId());
  }

  /**
   * The constructor takes no id, so it is set afterwards from the row.
   */
  static Channel readChannel(Cursor c) {
    Channel channel = new Channel(string(c, "name"), nullableInteger(c, "room_id"), string(c, "type"), string(c, "chanel_id"),
        integer(c, "device_id"), string(c, "status"), bool(c, "show"), string(c, "attributes"),
        nullableInteger(c, "priority"), nullableInteger(c, "priority_home"));
    channel.setId(integer(c, "id"));
    return channel;
  }

  /**
   * Column names follow the aliases in SWITCH; the last constructor argument is always null.
   */
  static Switch readSwitch(Cursor c) {
    return new Switch(integer(c, "id"), string(c, "name"), string(c, "status"), nullableInteger(c, "roomId"),
        string(c, "roomName"), integer(c, "parentId"), string(c, "channelId"), null);
  }

  @Override
  public LiveData<List<Channel>> getAllChannels() {
    return liveList(__db, CHANNEL, ChannelDao_Impl::readChannel, "SELECT * FROM channel");
  }

  @Override
  public LiveData<Channel> getSensorByRoomId(String type, int roomId) {
    // The sensor is named by its channel type, e.g. "Temperature Sensor"
    return liveFirst(__db, CHANNEL, ChannelDao_Impl::readChannel, "SELECT * FROM channel WHERE type = ? AND room_id = ? LIMIT 1", type, roomId);
  }

  @Override
  public LiveData<Channel> getSensorByInHome(String type) {
    // show = 1 matches the 1 that bind writes for a true Boolean.
    return liveFirst(__db, CHANNEL, ChannelDao_Impl::readChannel, "SELECT * FROM channel WHERE type = ? AND show = 1 LIMIT 1", type);
  }

  @Override
  public List<HAChannel> findAll() {
    // Each channel's entity id with its hub's netid
    return list(__db, c -> new HAChannel(string(c, "entity_id"), string(c, "ha_id")),
        "SELECT c.chanel_id as entity_id, d.netid as ha_id FROM channel as c, device as d WHERE c.device_id = d.id");
  }

  @Override
  public List<Switch> findAllByType(List<String> types) {
    // One placeholder per type: ["light","switch"] gives "?,?" and "c.type IN (?,?)", with the
    // types bound in order. An empty list gives "IN ()", which SQLite treats as matching no row.
    String placeholders = String.join(",", Collections.nCopies(types.size(), "?"));
    return list(__db, ChannelDao_Impl::readSwitch, SWITCH + " WHERE c.type IN (" + placeholders + ")", types.toArray());
  }

  @Override
  public List<Switch> findAllByParentType(String type) {
    // The subquery selects channels whose parent device has the given device type, not the
    // channel's own type.
    return list(__db, ChannelDao_Impl::readSwitch, SWITCH + " WHERE c.device_id IN (SELECT id FROM device WHERE type = ?)", type);
  }

  @Override
  public Channel findById(int channelId) {
    // first returns null when no row matches.
    return first(__db, ChannelDao_Impl::readChannel, "SELECT * FROM channel WHERE id = ?", channelId);
  }

  @Override
  public List<Channel> findAllChannelByDeviceId(int deviceId) {
    return list(__db, ChannelDao_Impl::readChannel, "SELECT * FROM channel WHERE device_id = ?", deviceId);
  }

  @Override
  public List<Channel> findAllChannelByNetId(String netId) {
    return list(__db, ChannelDao_Impl::readChannel, BY_NETID, netId);
  }

  @Override
  public Channel findChannelByDeviceIdAndChannelId(int deviceId, String channelId) {
    return first(__db, ChannelDao_Impl::readChannel, "SELECT * FROM channel WHERE device_id = ? AND chanel_id = ?", deviceId, channelId);
  }

  @Override
  public Channel findChannelByNetIdAndChannelId(String netId, String channelId) {
    // The channel is identified by its hub's netid and its entity id (chanel_id); null is returned
    // when nothing matches.
    return first(__db, ChannelDao_Impl::readChannel, BY_NETID + " AND c.chanel_id = ?", netId, channelId);
  }

  @Override
  public LiveData<Channel> findChannelById(int id) {
    return liveFirst(__db, CHANNEL, ChannelDao_Impl::readChannel, "SELECT * FROM channel WHERE id = ?", id);
  }

  @Override
  public void insert(Channel channel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannel.insert(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Channel channel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChannel.handle(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateStatus(int id, String status) {
    // No row matching the id is not an error: zero rows change silently.
    write(__db, "UPDATE channel SET status = ? WHERE id = ?", status, id);
  }

  @Override
  public void updatePriority(int id, Integer priority) {
    write(__db, "UPDATE channel SET priority = ? WHERE id = ?", priority, id);
  }

  @Override
  public void updatePriorityHome(int id, Integer priority) {
    write(__db, "UPDATE channel SET priority_home = ? WHERE id = ?", priority, id);
  }

  /**
   * A state pushed or polled for one entity of a device; null attributes keep the stored ones.
   */
  @Override
  public void updateBySource(int deviceId, String channelId, String status, String attributes) {
    // Rows are keyed by parent device and entity id. A pair that matches nothing changes nothing.
    write(__db, "UPDATE channel SET status = ?, attributes = COALESCE(?, attributes) WHERE device_id = ? AND chanel_id = ?", status, attributes, deviceId, channelId);
  }

  @Override
  public void delete(Channel channel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChannel.handle(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllChannelByDeviceId(int deviceId) {
    // With foreign keys on, deleting these channels also removes their scene_status and ac_saved
    // rows.
    write(__db, "DELETE FROM channel WHERE device_id = ?", deviceId);
  }

  @Override
  public void deleteAllChannels() {
    write(__db, "DELETE FROM channel");
  }

  @Override
  public LiveData<List<DeviceScript>> getAllChannelsDeviceScript() {
    return liveList(__db, CHANNEL_ROOM, DaoSupport::deviceScript, DEVICE_SCRIPT);
  }

  @Override
  public LiveData<List<DeviceScript>> getAllChannelsDeviceScriptByDevice(int deviceId) {
    // Here d is the channel alias, so this filters on the channel's parent device.
    return liveList(__db, CHANNEL_ROOM, DaoSupport::deviceScript, DEVICE_SCRIPT + " WHERE d.device_id = ?", deviceId);
  }

  @Override
  public List<DeviceScript> findAllChannelsDeviceScript() {
    return list(__db, DaoSupport::deviceScript, DEVICE_SCRIPT);
  }

  @Override
  public List<DeviceScript> findAllByDeviceId(int deviceId) {
    // Same filter as above, read once on the calling thread.
    return list(__db, DaoSupport::deviceScript, DEVICE_SCRIPT + " WHERE d.device_id = ?", deviceId);
  }
}
