/*
 * Wraps the SceneDao from the shared JavisDatabase, caching two live scene lists at construction
 * and running other reads and writes on single-use AsyncTasks. findById, insert and findAll block
 * on get() for the DAO's result and rethrow failures through sneakyThrow. update, delete,
 * updatePriority and deleteAllScenes queue their task and return at once. updatePriority packs
 * three values into one Integer[], which UpdatePriorityAsyncTask reads by position and routes to
 * one of two DAO methods. findSceneById bypasses the tasks and returns the DAO's LiveData
 * directly.
 */
package com.dalsaro.smarthome.data.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.JavisDatabase;
import com.dalsaro.smarthome.data.dao.SceneDao;
import com.dalsaro.smarthome.data.entity.Scene;
import com.dalsaro.smarthome.vo.DeviceScript;

import java.util.List;

import kotlin.Unit;

public final class SceneRepository {

    public static final Companion Companion = new Companion();
    public SceneDao sceneDao;
    /**
     * Fetched once in the constructor and returned as the same object by getAllScenes to every
     * caller.
     */
    public LiveData<List<Scene>> allScenes;
    /**
     * Also fetched once, so every caller of getAllScenesDeviceScript observes one shared query.
     */
    public LiveData<List<DeviceScript>> allScenesDeviceScript;

    public final LiveData<List<Scene>> getAllScenes() {
        return this.allScenes;
    }


    public final LiveData<List<DeviceScript>> getAllScenesDeviceScript() {
        return this.allScenesDeviceScript;
    }

    public SceneRepository(Application application) {

        JavisDatabase javisDatabase =
                JavisDatabase.Companion
                        .getInstance(application.getApplicationContext());

        SceneDao sceneDao = javisDatabase.sceneDao();
        this.sceneDao = sceneDao;
        this.allScenes = sceneDao.getAllScenes();
        this.allScenesDeviceScript = sceneDao.getAllScenesDeviceScript();
    }

    public final Scene findById(int id) {
        try {
            // The fully qualified name selects this class's FindByIdAsyncTask; execute boxes id
            // and get() blocks until the DAO lookup returns.
            return new com.dalsaro.smarthome.data.repository.SceneRepository.Companion.FindByIdAsyncTask(this.sceneDao).execute(id).get();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final long insert(Scene scene) {
        try {
            // get() waits for the task's Long, which is the DAO's insert result, e.g. a returned 5
            // gives 5L after longValue.
            AsyncTask<Scene, Unit, Long> asyncTask = new Companion.InsertSceneAsyncTask(this.sceneDao).execute(scene);
            Object object = asyncTask.get();
            return ((Number) object).longValue();
        } catch (Throwable throwable) {
            // get() may throw InterruptedException or ExecutionException; sneakyThrow rethrows
            // them unchanged, although insert declares no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    public final void update(Scene scene) {
        // Nothing waits on this task, so the update may still be pending when the method returns.
        new Companion.UpdateSceneAsyncTask(this.sceneDao).execute(new Scene[]{scene});
    }

    public final void delete(Scene scene) {
        new Companion.DeleteSceneAsyncTask(this.sceneDao).execute(new Scene[]{scene});
    }

    /**
     * roomId only chooses the DAO method and is not passed on: updatePriority(0, 9, 2) calls
     * updatePriorityHome(9, 2), while updatePriority(3, 9, 2) calls updatePriority(9, 2).
     */
    public final void updatePriority(int roomId, int id, Integer priority) {
        // Slot order is fixed: roomId, id, priority. UpdatePriorityAsyncTask reads them by index,
        // so reordering here swaps the meaning.
        new Companion.UpdatePriorityAsyncTask(this.sceneDao).execute(new Integer[]{roomId, id, priority});
    }

    public final void deleteAllScenes() {
        // The empty array is never read by DeleteAllScenesAsyncTask.
        new Companion.DeleteAllScenesAsyncTask(this.sceneDao).execute(new Unit[0]);
    }

    public final List<Scene> findAll() {
        try {
            // Blocks like findById; the following cast is unchecked and is applied to the task's
            // List<? extends Scene> result.
            Object object = new Companion.FindAllAsyncTask(this.sceneDao).execute().get();
            return (List<Scene>) object;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final LiveData<Scene> findSceneById(int sceneId) {
        // No task is created here; the DAO's LiveData is returned as is.
        return this.sceneDao.findSceneById(sceneId);
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so callers need no throws clause; the
        // erased cast does nothing and the original throwable propagates.
        throw (T) thrown;
    }

    public static final class Companion {

        /**
         * Lookup task whose result reaches SceneRepository.findById through get(); only the first
         * argument is read.
         */
        public static final class FindByIdAsyncTask extends AsyncTask<Integer, Unit, Scene> {

            public final SceneDao sceneDao;

            @Override
            public Scene doInBackground(Integer... paramVarArgs) {
                SceneDao dao = this.sceneDao;
                Integer n = paramVarArgs[0];
                return dao.findById(n);
            }

            public final SceneDao getSceneDao() {
                return this.sceneDao;
            }
            public FindByIdAsyncTask(SceneDao sceneDao) {
                super();
                this.sceneDao = sceneDao;
            }
        }

        /**
         * Raw AsyncTask, so the Object[] overload runs first and forwards to the Integer overload.
         */
        public static final class UpdatePriorityAsyncTask extends AsyncTask {

            public final SceneDao sceneDao;

            @Override
            public Object doInBackground(Object[] objects) {
                // The cast holds because updatePriority always builds an Integer[] for execute.
                doInBackground((Integer[]) objects);
                return Unit.INSTANCE;
            }

            public void doInBackground(Integer... paramVarArgs) {
                Integer roomId = paramVarArgs[0];
                // A roomId of zero or below selects updatePriorityHome, and any positive value
                // selects updatePriority. Unboxing here throws NullPointerException if slot 0 is
                // null.
                if (roomId <= 0) {
                    SceneDao dao = this.sceneDao;
                    Integer id = paramVarArgs[1];
                    // Slot 1 is the scene id and slot 2 the priority, passed through still boxed.
                    dao.updatePriorityHome(id, paramVarArgs[2]);
                } else {
                    SceneDao dao = this.sceneDao;
                    Integer id = paramVarArgs[1];
                    dao.updatePriority(id, paramVarArgs[2]);
                }
            }

            public final SceneDao getSceneDao() {
                return this.sceneDao;
            }

            public UpdatePriorityAsyncTask(SceneDao sceneDao) {
                super();
                this.sceneDao = sceneDao;
            }
        }

        public static final class DeleteAllScenesAsyncTask extends AsyncTask {

            public final SceneDao sceneDao;

            @Override
            public Object doInBackground(Object[] objects) {
                doInBackground((Unit[]) objects);
                return Unit.INSTANCE;
            }

            /**
             * Only Exception is caught, so an Error still escapes; either way deleteAllScenes does
             * not wait and receives no signal.
             */
            public void doInBackground(Unit... params) {

                try {
                    this.sceneDao.deleteAllScenes();
                } catch (Exception e) {
                    // failures while clearing scenes are ignored
                }
            }

            public final SceneDao getSceneDao() {
                return this.sceneDao;
            }

            public DeleteAllScenesAsyncTask(SceneDao sceneDao) {
                super();
                this.sceneDao = sceneDao;
            }
        }

        public static final class DeleteSceneAsyncTask extends AsyncTask {

            public final SceneDao sceneDao;

            @Override
            public Object doInBackground(Object[] objects) {
                // delete passes a Scene[] as the varargs array, so this cast succeeds.
                doInBackground((Scene[]) objects);
                return Unit.INSTANCE;
            }

            public void doInBackground(Scene... paramVarArgs) {
                SceneDao dao = this.sceneDao;
                // Only the first scene is deleted; callers here pass exactly one.
                Scene scene = paramVarArgs[0];
                dao.delete(scene);
            }

            public final SceneDao getSceneDao() {
                return this.sceneDao;
            }

            public DeleteSceneAsyncTask(SceneDao sceneDao) {
                super();
                this.sceneDao = sceneDao;
            }
        }

        public static final class UpdateSceneAsyncTask extends AsyncTask {

            public final SceneDao sceneDao;


            @Override
            public Object doInBackground(Object[] objects) {
                // update passes a Scene[], so the cast holds.
                doInBackground((Scene[]) objects);
                return Unit.INSTANCE;
            }

            public void doInBackground(Scene... paramVarArgs) {
                SceneDao dao = this.sceneDao;
                Scene scene = paramVarArgs[0];
                dao.update(scene);
            }

            public final SceneDao getSceneDao() {
                return this.sceneDao;
            }

            public UpdateSceneAsyncTask(SceneDao sceneDao) {
                super();
                this.sceneDao = sceneDao;
            }
        }

        /**
         * Typed task whose Long result is read by SceneRepository.insert through get().
         */
        public static final class InsertSceneAsyncTask extends AsyncTask<Scene, Unit, Long> {

            public final SceneDao sceneDao;


            @Override
            public Long doInBackground(Scene... paramVarArgs) {
                SceneDao dao = this.sceneDao;
                // Reads only the first scene; an empty array would throw
                // ArrayIndexOutOfBoundsException.
                Scene scene = paramVarArgs[0];
                //+ trả về id của scenes vừa insert
                return dao.insert(scene);
            }

            public final SceneDao getSceneDao() {
                return this.sceneDao;
            }

            public InsertSceneAsyncTask(SceneDao sceneDao) {
                super();
                this.sceneDao = sceneDao;
            }
        }

        /**
         * The result is declared as List<? extends Scene>; findAll casts it back to List<Scene>.
         */
        public static final class FindAllAsyncTask extends AsyncTask<Unit, Unit, List<? extends Scene>> {

            public final SceneDao sceneDao;

            @Override
            public List<Scene> doInBackground(Unit... paramVarArgs) {
                // Returns the DAO's list as is; findAll receives it through get().
                return this.sceneDao.findAll();
            }

            public final SceneDao getSceneDao() {
                return this.sceneDao;
            }

            public FindAllAsyncTask(SceneDao sceneDao) {
                super();
                this.sceneDao = sceneDao;
            }
        }
    }
}
