/*
 * Gives the app one entry point to device rows held by DeviceDao, which the constructor takes from
 * the database singleton. Observable queries hand back the DAO's LiveData directly. Every other
 * call wraps one DAO method in a fresh AsyncTask from the nested Companion class. Writes return at
 * once. Reads and insert call get() and block the calling thread until the task finishes. Tasks
 * started with execute() share AsyncTask's serial executor, so a write queued before a blocking
 * read completes before that read runs.
 */
package com.dalsaro.smarthome.data.repository;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.JavisDatabase;
import com.dalsaro.smarthome.data.dao.DeviceDao;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.model.DeviceShare;
import com.dalsaro.smarthome.vo.DeviceScript;
import com.dalsaro.smarthome.vo.DeviceState;

import java.util.List;

import kotlin.Unit;

public final class DeviceRepository {
    /**
     * Holds no state, and the task classes are static nested types reached through the type name,
     * so creating a task never goes through this field.
     */
    public static final DeviceRepository.Companion Companion = new DeviceRepository.Companion();
    /**
     * Set once by the constructor, so every caller of getAllDevices gets this same LiveData object
     * and observes one shared query.
     */
    public LiveData<List<Device>> allDevices;
    public LiveData<List<DeviceScript>> allDeviceScript;
    /**
     * Handed to each task through its constructor; a task keeps the DAO it was built with even if
     * this public field is reassigned later.
     */
    public DeviceDao deviceDao;

    /**
     * The three values reach the task as a boxed Integer varargs array in this order. The task
     * uses roomId only to choose between the DAO's room and home updates and forwards deviceId and
     * priority. For example roomId 0, deviceId 5, priority 2 ends in updatePriorityHome(5, 2).
     */
    public final void updatePriority(int roomId, int deviceId, Integer priority) {
        (new Companion.UpdatePriorityAsyncTask(this.deviceDao)).execute(roomId, deviceId, priority);
    }

    /**
     * Unlike findById, this starts no task and does not block; the value reaches observers later.
     */
    public final LiveData<Device> findDeviceById(int id) {
        return this.deviceDao.findDeviceById(id);
    }

    public final LiveData<List<Device>> getAllDevices() {
        return this.allDevices;
    }

    public final LiveData<List<DeviceScript>> getAllDeviceScript() {
        return this.allDeviceScript;
    }

    /**
     * A fresh task is built on each call because an AsyncTask can be executed only once. get()
     * waits for the DAO insert, and the boxed result is unwrapped to a primitive long.
     */
    public final long insert(Device device) {
        try {
            Object result = (new Companion.InsertDeviceAsyncTask(this.deviceDao)).execute(device).get();
            return ((Number)result).longValue();
        } catch (Throwable e) {
            // Interruption, or a failure inside doInBackground wrapped as ExecutionException,
            // reaches the caller unchanged though undeclared.
            throw rethrow(e);
        }
    }

    /**
     * Returns before the row is written, but a blocking read started afterwards still sees the
     * change because both tasks run on the same serial executor.
     */
    public final void update(Device device) {
        (new Companion.UpdateDeviceAsyncTask(this.deviceDao)).execute(device);
    }

    public final void delete(Device device) {
        (new Companion.DeleteDeviceAsyncTask(this.deviceDao)).execute(device);
    }

    /**
     * An empty Unit array fills the varargs parameter; doInBackground ignores it.
     */
    public final void deleteAllDevices() {
        (new Companion.DeleteAllDevicesAsyncTask(this.deviceDao)).execute(new Unit[0]);
    }

    /**
     * The task's result type is a wildcard list, so the Object from get() is turned back into a
     * list through a raw cast.
     */
    public final List<Device> findAll() {
        try {
            Object result = (new Companion.FindAllAsyncTask(this.deviceDao)).execute(new Unit[0]).get();
            return (List)result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final List<Device> findZigbee() {
        try {
            Object result = (new Companion.FindZigbeeAsyncTask(this.deviceDao)).execute(new Unit[0]).get();
            return (List)result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final Device findById(int id) {
        try {
            Object result = (new Companion.FindByIdAsyncTask(this.deviceDao)).execute(id).get();
            return (Device)result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * FindByNetIdAsyncTask is typed to return Device, so get() needs no cast here, and a null from
     * the DAO comes back as null.
     */
    public final Device findDeviceByNetId(String netId) {
        try {
            return (new Companion.FindByNetIdAsyncTask(this.deviceDao)).execute(netId).get();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final List<Device> findByDeviceType(String type) {
        try {
            Object result = (new Companion.FindByDeviceTypeAsyncTask(this.deviceDao)).execute(type).get();
            return (List)result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Blocks like findAll, but the rows come back as DeviceState values rather than Device
     * entities.
     */
    public final List<DeviceState> getAllDeviceState() {
        try {
            Object result = (new Companion.FindAllDeviceStateAsyncTask(this.deviceDao)).execute(new Unit[0]).get();
            return (List)result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final List<DeviceShare> getAllShareDevices() {
        try {
            Object result = (new Companion.FindAllDeviceShareAsyncTask(this.deviceDao)).execute(new Unit[0]).get();
            return (List)result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * The application context is passed to getInstance. The DAO and both LiveData fields are
     * fetched once here and never reassigned by this class.
     */
    public DeviceRepository(Application application) {
        JavisDatabase.Companion companion = JavisDatabase.Companion;
        Context applicationContext = application.getApplicationContext();
        JavisDatabase db = companion.getInstance(applicationContext);

        this.deviceDao = db.deviceDao();
        this.allDevices = this.deviceDao.getAllDevices();
        this.allDeviceScript = this.deviceDao.getAllDevicesDeviceScript();
    }

    // Lets the checked exceptions of AsyncTask.get() propagate unchecked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original Throwable is thrown
        // as is, while call sites infer T as RuntimeException and need no throws clause. The
        // RuntimeException return type lets callers write throw rethrow(e), telling the compiler
        // the catch block never falls through.
        throw (T) thrown;
    }

    /**
     * Groups the task classes only. Each task runs exactly one DAO call in doInBackground, off the
     * thread that called execute().
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * The declared result type is List<? extends Device> while doInBackground returns
         * List<Device>, which Java accepts as a covariant override.
         */
        public static final class FindZigbeeAsyncTask extends AsyncTask<Unit, Unit, List<? extends Device>> {
            public final DeviceDao deviceDao;

            @Override
            public List<Device> doInBackground(Unit... params) {
                return this.deviceDao.findZigbee();
            }

            public final DeviceDao getDeviceDao() {
                return this.deviceDao;
            }

            public FindZigbeeAsyncTask(DeviceDao deviceDao) {
                super();
                this.deviceDao = deviceDao;
            }
        }

        public static final class FindAllAsyncTask extends AsyncTask<Unit, Unit, List<? extends Device>> {
            public final DeviceDao deviceDao;

            @Override
            public List<Device> doInBackground(Unit... params) {
                return this.deviceDao.findAll();
            }

            public final DeviceDao getDeviceDao() {
                return this.deviceDao;
            }

            public FindAllAsyncTask(DeviceDao deviceDao) {
                super();
                this.deviceDao = deviceDao;
            }
        }

        public static final class UpdatePriorityAsyncTask extends AsyncTask<Integer, Unit, Unit> {
            public final DeviceDao deviceDao;

            @Override
            public Unit doInBackground(Integer... params) {
                // A first value of zero or less selects the home-level priority update.
                if(params[0] <= 0){
                    // params[1] is the device id and params[2] the priority, in the order
                    // updatePriority passed them; the room id is not forwarded to either DAO call.
                    this.deviceDao.updatePriorityHome(params[1], params[2]);
                }else {
                    this.deviceDao.updatePriority(params[1], params[2]);
                }
                // Unit.INSTANCE fills the non-void result type; updatePriority never waits on it.
                return Unit.INSTANCE;
            }

            public final DeviceDao getDeviceDao() {
                return this.deviceDao;
            }

            public UpdatePriorityAsyncTask(DeviceDao deviceDao) {
                super();
                this.deviceDao = deviceDao;
            }
        }

        public static final class DeleteDeviceAsyncTask extends AsyncTask<Device, Unit, Unit> {
            public final DeviceDao deviceDao;

            @Override
            public Unit doInBackground(Device... params) {
                // Only the first Device is deleted; any further arguments are ignored.
                this.deviceDao.delete(params[0]);
                return Unit.INSTANCE;
            }

            public final DeviceDao getDeviceDao() {
                return this.deviceDao;
            }

            public DeleteDeviceAsyncTask(DeviceDao deviceDao) {
                super();
                this.deviceDao = deviceDao;
            }
        }

        public static final class DeleteAllDevicesAsyncTask extends AsyncTask<Unit, Unit, Unit> {
            public final DeviceDao deviceDao;

            @Override
            public Unit doInBackground(Unit... params) {
                this.deviceDao.deleteAllDevices();
                return Unit.INSTANCE;
            }

            public final DeviceDao getDeviceDao() {
                return this.deviceDao;
            }

            public DeleteAllDevicesAsyncTask(DeviceDao deviceDao) {
                super();
                this.deviceDao = deviceDao;
            }
        }

        public static final class UpdateDeviceAsyncTask extends AsyncTask<Device, Unit, Unit> {
            public final DeviceDao deviceDao;

            @Override
            public Unit doInBackground(Device... params) {
                this.deviceDao.update(params[0]);
                return Unit.INSTANCE;
            }

            public final DeviceDao getDeviceDao() {
                return this.deviceDao;
            }

            public UpdateDeviceAsyncTask(DeviceDao deviceDao) {
                super();
                this.deviceDao = deviceDao;
            }
        }

        public static final class FindAllDeviceStateAsyncTask extends AsyncTask<Unit, Unit, List<? extends DeviceState>> {
            public final DeviceDao deviceDao;

            @Override
            public List<DeviceState> doInBackground(Unit... params) {
                return this.deviceDao.getAllDeviceState();
            }

            public final DeviceDao getDeviceDao() {
                return this.deviceDao;
            }

            public FindAllDeviceStateAsyncTask(DeviceDao deviceDao) {
                super();
                this.deviceDao = deviceDao;
            }
        }

        public static final class FindAllDeviceShareAsyncTask extends AsyncTask<Unit, Unit, List<? extends DeviceShare>> {
            public final DeviceDao deviceDao;

            @Override
            public List<DeviceShare> doInBackground(Unit... params) {
                return this.deviceDao.findAllDeviceShare();
            }

            public final DeviceDao getDeviceDao() {
                return this.deviceDao;
            }

            public FindAllDeviceShareAsyncTask(DeviceDao deviceDao) {
                super();
                this.deviceDao = deviceDao;
            }
        }

        public static final class FindByDeviceTypeAsyncTask extends AsyncTask<String, Unit, List<? extends Device>> {
            public final DeviceDao deviceDao;

            @Override
            public List<Device> doInBackground(String... params) {
                // The type string is forwarded exactly as findByDeviceType received it.
                return this.deviceDao.findByDeviceType(params[0]);
            }

            public final DeviceDao getDeviceDao() {
                return this.deviceDao;
            }

            public FindByDeviceTypeAsyncTask(DeviceDao deviceDao) {
                super();
                this.deviceDao = deviceDao;
            }
        }

        public static final class FindByNetIdAsyncTask extends AsyncTask<String, Unit, Device> {
            public final DeviceDao deviceDao;

            @Override
            public Device doInBackground(String... params) {
                return this.deviceDao.findByNetId(params[0]);
            }

            public final DeviceDao getDeviceDao() {
                return this.deviceDao;
            }

            public FindByNetIdAsyncTask(DeviceDao deviceDao) {
                super();
                this.deviceDao = deviceDao;
            }
        }

        public static final class FindByIdAsyncTask extends AsyncTask<Integer, Unit, Device> {
            public final DeviceDao deviceDao;

            @Override
            public Device doInBackground(Integer... params) {
                return this.deviceDao.findById(params[0]);
            }

            public final DeviceDao getDeviceDao() {
                return this.deviceDao;
            }

            public FindByIdAsyncTask(DeviceDao deviceDao) {
                super();
                this.deviceDao = deviceDao;
            }
        }

        public static final class InsertDeviceAsyncTask extends AsyncTask<Device, Unit, Long> {
            public final DeviceDao deviceDao;

            @Override
            public Long doInBackground(Device... params) {
                // The DAO's return value becomes the task result that insert reads through get().
                return this.deviceDao.insert(params[0]);
            }

            public final DeviceDao getDeviceDao() {
                return this.deviceDao;
            }

            public InsertDeviceAsyncTask(DeviceDao deviceDao) {
                super();
                this.deviceDao = deviceDao;
            }
        }
    }
}
