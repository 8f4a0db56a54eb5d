/*
 * Gives screens the rooms kept in RoomRepository, as a LiveData of all rooms and as direct lookups
 * by id or name. Many methods are aliases: the insert, list, id and name calls each forward to
 * insert, getRooms, getRoom or findRoomByName. Each of those makes the single repository call, so
 * changing one of them changes all its aliases.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.entity.Room;
import com.dalsaro.smarthome.data.repository.RoomRepository;

import java.util.List;

/**
 * The rooms for the screens. The finds block until the repository's background task returns.
 */
public final class RoomModel extends AndroidViewModel {
    public final RoomRepository repository;
    public final LiveData<List<Room>> liveData;
    /**
     * roomList is the same LiveData object as liveData, so observers of either see the same
     * updates.
     */
    public final LiveData<List<Room>> roomList;

    public RoomModel(Application application) {
        super(application);
        this.repository = new RoomRepository(application);
        this.liveData = this.repository.getAllRooms();
        this.roomList = this.liveData;
    }

    /** Returns the new room's id. */
    public final long insert(Room room) {
        return this.repository.insert(room);
    }

    public final long insertRoom(Room room) {
        return insert(room);
    }

    public final List<Room> getRooms() {
        return this.repository.findAll();
    }

    public final List<Room> getAllRooms() {
        return getRooms();
    }

    public final List<Room> getAll() {
        return getRooms();
    }

    public final Room getRoom(int id) {
        // The room found for the id is returned unchecked, so what an unknown id yields depends on
        // the repository.
        return this.repository.findById(id);
    }

    public final Room getRoomById(int id) {
        return getRoom(id);
    }

    public final Room findRoomById(int id) {
        return getRoom(id);
    }

    public final Room findRoom(int id) {
        return getRoom(id);
    }

    public final Room findRoomByName(String name) {
        return this.repository.findByName(name);
    }

    public final Room findByName(String name) {
        return findRoomByName(name);
    }

    public final Room getByName(String name) {
        return findRoomByName(name);
    }
}
