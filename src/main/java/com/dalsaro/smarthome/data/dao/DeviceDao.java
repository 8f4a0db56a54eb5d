/*
 * Declares data access for Device rows: an observable full list, lookups by id, net id and device
 * type, writes and a bulk delete, and projections into DeviceScript, DeviceState and DeviceShare.
 * LiveData methods are for observation; the rest return results directly.
 */
package com.dalsaro.smarthome.data.dao;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.model.DeviceShare;
import com.dalsaro.smarthome.vo.DeviceScript;
import com.dalsaro.smarthome.vo.DeviceState;

import java.util.List;

public interface DeviceDao {

    //region ===== DEVICE =====

    LiveData<List<Device>> getAllDevices();

    List<Device> findAll();

    Device findById(int id);

    Device findByNetId(String netId);

    List<Device> findByDeviceType(String deviceType);

    long insert(Device device);

    void update(Device device);

    void delete(Device device);

    void deleteAllDevices();

    LiveData<List<DeviceScript>> getAllDevicesDeviceScript();

    LiveData<Device> findDeviceById(int id);

    List<DeviceState> getAllDeviceState();

    List<Device> findZigbee();

    List<DeviceShare> findAllDeviceShare();

    /**
     * Paired with updatePriorityHome. DeviceScriptDao_Impl sorts room listings by priority and
     * home listings by priority_home.
     */
    void updatePriority(int id, Integer priority);

    void updatePriorityHome(int id, Integer priority);
}
