package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.data.repository.DeviceRepository;

import java.util.List;

/**
 * The devices for the screens. The finds block until the repository's background task returns;
 * deviceDao is the repository too, so its calls are safe on the main thread.
 */
public final class DeviceModel extends AndroidViewModel {
    public final DeviceRepository repository;
    public final DeviceRepository deviceDao;

    public DeviceModel(Application application) {
        super(application);
        this.repository = new DeviceRepository(application);
        this.deviceDao = this.repository;
    }

    public final List<Device> getDevices() {
        return this.repository.findAll();
    }

    public final List<Device> getAllDevices() {
        return getDevices();
    }

    public final Device getDevice(int id) {
        return this.repository.findById(id);
    }

    public final Device getDeviceById(int id) {
        return getDevice(id);
    }

    public final Device findDeviceById(int id) {
        return getDevice(id);
    }

    public final Device getById(int id) {
        return getDevice(id);
    }

    public final Device findDevice(int id) {
        return getDevice(id);
    }

    public final Device findById(int id) {
        return getDevice(id);
    }

    public final Device findByNetid(String netId) {
        return this.repository.findDeviceByNetId(netId);
    }

    public final Device findByNetId(String netId) {
        return findByNetid(netId);
    }

    public final Device getDeviceByNetid(String netId) {
        return findByNetid(netId);
    }

    public final Device findDeviceByNetId(String netId) {
        return findByNetid(netId);
    }

    /** A camera's uid (as a doorbell push names it) is its netid. */
    public final Device getDeviceById(String uid) {
        return findByNetid(uid);
    }

    /** Returns the new device's id. */
    public final long insert(Device device) {
        return this.repository.insert(device);
    }

    public final long insertDevice(Device device) {
        return insert(device);
    }

    public final void update(Device device) {
        this.repository.update(device);
    }

    public final void updateDevice(Device device) {
        update(device);
    }
}
