/*
 * Declares combined listings of channels, devices and scenes, filtered by room or by the in-home
 * flag. Each comes as observable DeviceScript rows or as a one-shot DeviceIcon list.
 */
package com.dalsaro.smarthome.data.dao;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.vo.DeviceIcon;
import com.dalsaro.smarthome.vo.DeviceScript;

import java.util.List;

public interface DeviceScriptDao {

    //region ===== DEVICESCRIPT =====

    LiveData<List<DeviceScript>> findAllByRoomId(int roomId);

    List<DeviceIcon> findAllDeviceScriptByRoomId(int roomId);

    LiveData<List<DeviceScript>> findAllInHome();

    List<DeviceIcon> findAllDeviceScriptInHome();

    LiveData<List<DeviceScript>> getAllDeviceScript();

    //endregion
}
