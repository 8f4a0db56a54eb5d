/*
 * Declares the storage operations for ACSaved records: insert, delete, lookup by id, and an
 * observable list for one channel.
 */
package com.dalsaro.smarthome.data.dao;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.entity.ACSaved;

import java.util.List;

public interface ACSavedDao {

    void insert(ACSaved acSaved);

    void delete(ACSaved acSaved);

    LiveData<List<ACSaved>> findAllByChannelId(int channelId);

    ACSaved findById(int id);
}
