/*
 * Reads device scripts for the whole home or for one room through DeviceScriptDao, which the
 * constructor takes from the database singleton. LiveData queries come straight from the DAO. The
 * DeviceIcon lists come from single-use AsyncTasks whose get() blocks the calling thread until the
 * query finishes, and both blocking methods rethrow task failures unchecked.
 */
package com.dalsaro.smarthome.data.repository;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.JavisDatabase;
import com.dalsaro.smarthome.data.dao.DeviceScriptDao;
import com.dalsaro.smarthome.vo.DeviceIcon;
import com.dalsaro.smarthome.vo.DeviceScript;

import java.util.List;

import kotlin.Unit;

public final class DeviceScriptRepository {
    public static final DeviceScriptRepository.Companion Companion = new DeviceScriptRepository.Companion();
    public DeviceScriptDao deviceScriptDao;
    /**
     * Fetched once in the constructor; getAllDeviceScript returns this same instance to every
     * caller.
     */
    public LiveData<List<DeviceScript>> allDeviceScript;

    public final List<DeviceIcon> findAllDeviceScriptInHome() {
        try {
            Object result = (new Companion.FindAllInHomeAsyncTask(this.deviceScriptDao)).execute(new Unit[0]).get();
            return (List)result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Passes roomId straight to the room query with no check, so unlike findAllByRoomId a zero or
     * negative id is not turned into the home list.
     */
    public final List<DeviceIcon> findAllDeviceScriptByRoomId(int roomId) {
        try {
            Object result = (new Companion.FindAllByRoomAsyncTask(this.deviceScriptDao)).execute(roomId).get();
            return (List)result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final LiveData<List<DeviceScript>> findAllByRoomId(int roomId) {
        // Zero or less means the whole home: roomId 0 returns findAllInHome(), while roomId 3
        // returns findAllByRoomId(3).
        return roomId <= 0 ? this.deviceScriptDao.findAllInHome() : this.deviceScriptDao.findAllByRoomId(roomId);
    }

    public final LiveData<List<DeviceScript>> getAllDeviceScript() {
        return this.allDeviceScript;
    }

    public DeviceScriptRepository(Application application) {
        JavisDatabase.Companion companion = JavisDatabase.Companion;
        Context applicationContext = application.getApplicationContext();
        JavisDatabase db = companion.getInstance(applicationContext);

        this.deviceScriptDao = db.deviceScriptDao();
        this.allDeviceScript = this.deviceScriptDao.getAllDeviceScript();
    }

    // Lets the checked exceptions of AsyncTask.get() propagate unchecked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same unchecked cast as in DeviceRepository: the caught Throwable leaves unchanged and
        // call sites need no throws clause.
        throw (T) thrown;
    }

    public static final class Companion {
        public Companion() {
        }

        public static final class FindAllByRoomAsyncTask extends AsyncTask<Integer, Unit, List<? extends DeviceIcon>> {
            public final DeviceScriptDao deviceScriptDao;

            @Override
            public List<DeviceIcon> doInBackground(Integer... params) {
                // params[0] is the boxed roomId given to findAllDeviceScriptByRoomId.
                return this.deviceScriptDao.findAllDeviceScriptByRoomId(params[0]);
            }

            public final DeviceScriptDao getDeviceScriptDao() {
                return this.deviceScriptDao;
            }

            public FindAllByRoomAsyncTask(DeviceScriptDao deviceScriptDao) {
                super();
                this.deviceScriptDao = deviceScriptDao;
            }
        }

        public static final class FindAllInHomeAsyncTask extends AsyncTask<Unit, Unit, List<? extends DeviceIcon>> {
            public final DeviceScriptDao deviceScriptDao;

            @Override
            public List<DeviceIcon> doInBackground(Unit... params) {
                // Takes no arguments; the empty Unit array from the caller is ignored.
                return this.deviceScriptDao.findAllDeviceScriptInHome();
            }

            public final DeviceScriptDao getDeviceScriptDao() {
                return this.deviceScriptDao;
            }

            public FindAllInHomeAsyncTask(DeviceScriptDao deviceScriptDao) {
                super();
                this.deviceScriptDao = deviceScriptDao;
            }
        }
    }
}
