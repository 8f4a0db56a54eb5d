/*
 * Declares data access for Room rows: an observable list, direct lookups by id or name, writes,
 * and deletion by entity, by id or of all rows.
 */
package com.dalsaro.smarthome.data.dao;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.entity.Room;

import java.util.List;

public interface RoomDao {

    //region ===== ROOM =====

    LiveData<List<Room>> getAllRooms();

    List<Room> findAll();

    Room findById(int id);

    Room findByName(String name);

    long insert(Room room);

    void update(Room room);

    void delete(Room room);

    /**
     * Deletes by id alone, so callers don't need a loaded Room entity first.
     */
    void deleteById(int id);

    void deleteAllRooms();

    //endregion
}
