/*
 * Declares data access for Channel rows: an observable full list, sensor lookups by type within a
 * room or in the home, lookups by row id, device id or net id, writes including status, priority
 * and source updates, deletions, and projections into HAChannel, Switch and DeviceScript. Methods
 * returning LiveData are for observation; the others return results directly to the caller.
 */
package com.dalsaro.smarthome.data.dao;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.model.HAChannel;
import com.dalsaro.smarthome.vo.DeviceScript;
import com.dalsaro.smarthome.vo.Switch;

import java.util.List;

public interface ChannelDao {

    //region===== CHANNEL =====

    LiveData<List<Channel>> getAllChannels();

    /**
     * Returns one observable Channel, not a list, matched on both type and room id.
     */
    LiveData<Channel> getSensorByRoomId(String type, int roomId);

    LiveData<Channel> getSensorByInHome(String type);

    List<HAChannel> findAll();

    List<Switch> findAllByType(List<String> types);

    List<Switch> findAllByParentType(String type);

    Channel findById(int channelId);

    List<Channel> findAllChannelByDeviceId(int deviceId);

    List<Channel> findAllChannelByNetId(String netId);

    Channel findChannelByDeviceIdAndChannelId(int deviceId, String channelId);

    Channel findChannelByNetIdAndChannelId(String netId, String channelId);

    LiveData<Channel> findChannelById(int id);

    void insert(Channel channel);

    void update(Channel channel);

    void updateStatus(int id, String status);

    /**
     * Separate from updatePriorityHome. In DeviceScriptDao_Impl, room listings sort by a priority
     * column and home listings by priority_home.
     */
    void updatePriority(int id, Integer priority);

    void updatePriorityHome(int id, Integer priority);

    /**
     * Keyed by deviceId plus the string channelId rather than the row id, and sets status and
     * attributes together.
     */
    void updateBySource(int deviceId, String channelId, String status, String attributes);

    void delete(Channel channel);

    void deleteAllChannelByDeviceId(int deviceId);

    void deleteAllChannels();

    //endregion

    LiveData<List<DeviceScript>> getAllChannelsDeviceScript();

    LiveData<List<DeviceScript>> getAllChannelsDeviceScriptByDevice(int deviceId);

    List<DeviceScript> findAllChannelsDeviceScript();

    List<DeviceScript> findAllByDeviceId(int deviceId);
}
