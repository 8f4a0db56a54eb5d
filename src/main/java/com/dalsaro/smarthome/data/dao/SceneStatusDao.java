/*
 * Declares writes on single scene_status rows, a bulk clear and an observed list of every row. It
 * also declares three lookups that return a scene's channels in different shapes: Channel
 * entities, SceneChannelView rows and ChannelScene rows.
 */
package com.dalsaro.smarthome.data.dao;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.SceneStatus;
import com.dalsaro.smarthome.model.vo.SceneChannelView;
import com.dalsaro.smarthome.vo.ChannelScene;

import java.util.List;

/**
 * scene_status rows, keyed by (scene_id, channel_id), and a scene's channels read through them.
 */
public interface SceneStatusDao {

    void insert(SceneStatus sceneStatus);

    void delete(SceneStatus sceneStatus);

    void update(SceneStatus sceneStatus);

    void deleteAllSceneStatus();

    LiveData<List<SceneStatus>> getAllSceneStatus();

    List<Channel> findAllChannelBySceneId(int sceneId);

    List<SceneChannelView> findBySceneId(int sceneId);

    List<ChannelScene> findAllChannelSceneBySceneId(int sceneId);
}
