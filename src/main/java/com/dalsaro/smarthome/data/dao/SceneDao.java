package com.dalsaro.smarthome.data.dao;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.entity.Scene;
import com.dalsaro.smarthome.vo.DeviceScript;

import java.util.List;

/**
 * Scene access. insert returns the new row id; priority and priority_home are the room and home
 * orderings.
 */
public interface SceneDao {

    LiveData<List<Scene>> getAllScenes();

    LiveData<List<DeviceScript>> getAllScenesDeviceScript();

    List<Scene> findAll();

    Scene findById(int id);

    LiveData<Scene> findSceneById(int id);

    long insert(Scene scene);

    void update(Scene scene);

    void delete(Scene scene);

    void updatePriority(int id, Integer priority);

    void updatePriorityHome(int id, Integer priority);

    void deleteAllScenes();
}
