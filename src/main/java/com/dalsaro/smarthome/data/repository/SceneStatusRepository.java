/*
 * Gives callers access to scene status rows through a SceneStatusDao taken from the shared
 * JavisDatabase instance. Insert, update and delete each build a new AsyncTask around the DAO,
 * hand it one entity and return at once, with no result or completion signal reaching the caller.
 * Lookups by scene id also go through an AsyncTask but wait on get(), so the calling thread blocks
 * until the query ends. Under AsyncTask's default serial executor, tasks started with execute run
 * one after another in start order, so a lookup started after a write sees that write.
 */
package com.dalsaro.smarthome.data.repository;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.JavisDatabase;
import com.dalsaro.smarthome.data.dao.SceneStatusDao;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.SceneStatus;
import com.dalsaro.smarthome.model.vo.SceneChannelView;
import com.dalsaro.smarthome.vo.ChannelScene;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class SceneStatusRepository {
    public static final Companion Companion = new Companion(null);
    /**
     * Fetched once in the constructor and not reassigned here, so every call to getAllSceneStatuss
     * hands out this same LiveData object rather than starting a new query.
     */
    public LiveData<List<SceneStatus>> allSceneStatus;

    /**
     * Set in the constructor and passed to every task this class creates, so all of them share one
     * DAO.
     */
    public SceneStatusDao sceneStatusDao;

    public SceneStatusRepository(Application application) {
        // Throws if application is null, before any database work starts.
        Intrinsics.checkNotNullParameter(application, "application");
        JavisDatabase.Companion companion = JavisDatabase.Companion;
        Context applicationContext = application.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "application.applicationContext");
        // The database is looked up with the application context, not the given Application; a
        // null instance fails the next check and the constructor throws.
        JavisDatabase instance = companion.getInstance(applicationContext);
        Intrinsics.checkNotNull(instance);
        this.sceneStatusDao = instance.sceneStatusDao();
        this.allSceneStatus = this.sceneStatusDao.getAllSceneStatus();

    }

    public final void insert(SceneStatus sceneStatus) {
        Intrinsics.checkNotNullParameter(sceneStatus, "sceneStatus");
        // Wrapping the entity in a SceneStatus[] matters: the task's raw doInBackground casts its
        // argument array to SceneStatus[], which succeeds only because the runtime array type is
        // SceneStatus[].
        new Companion.InsertSceneStatusAsyncTask(this.sceneStatusDao).execute(new SceneStatus[]{sceneStatus});
    }

    public final void update(SceneStatus sceneStatus) {
        Intrinsics.checkNotNullParameter(sceneStatus, "sceneStatus");
        // Same pattern as insert: the row is written later on the task's worker thread, after this
        // method has returned.
        new Companion.UpdateSceneStatusAsyncTask(this.sceneStatusDao).execute(new SceneStatus[]{sceneStatus});
    }

    public final void delete(SceneStatus sceneStatus) {
        Intrinsics.checkNotNullParameter(sceneStatus, "sceneStatus");
        new Companion.DeleteSceneStatusAsyncTask(this.sceneStatusDao).execute(new SceneStatus[]{sceneStatus});
    }

    public final void deleteAllSceneStatuss() {
        // An empty Unit[] is enough, since the task never reads its parameters, and its runtime
        // type matches the cast to Unit[] in the task's raw doInBackground.
        new Companion.DeleteAllSceneStatussAsyncTask(this.sceneStatusDao).execute(new Unit[0]);
    }

    /**
     * Returns the field set in the constructor; no query runs here.
     */
    public final LiveData<List<SceneStatus>> getAllSceneStatuss() {
        return this.allSceneStatus;
    }

    public final List<SceneChannelView> findBySceneId(int sceneId) {
        try {
            // Example: findBySceneId(7) boxes 7, the task passes params[0] = 7 to the DAO off the
            // calling thread, and get() blocks here until that list comes back.
            Object obj = new Companion.FindBySceneId(this.sceneStatusDao).execute(Integer.valueOf(sceneId)).get();
            // A null list from the DAO fails this check, and that exception goes through the catch
            // below like any other.
            Intrinsics.checkNotNullExpressionValue(obj, "FindBySceneId(sceneStatu…o).execute(sceneId).get()");
            // The cast is unchecked; the element type rests on the task's declared result type.
            return (List) obj;
        } catch (Throwable e) {
            // Interruption or a failure inside the task comes out of get() as a checked exception,
            // and sneakyThrow rethrows that same object without a throws clause; the throw keyword
            // itself is never reached and only tells Java the method cannot fall through.
            throw sneakyThrow(e);
        }
    }

    public final List<Channel> findAllChannelBySceneId(int sceneId) {
        try {
            // Same blocking pattern as findBySceneId, but the task asks the DAO for the scene's
            // Channel rows.
            Object obj = new Companion.FindAllChannelBySceneId(this.sceneStatusDao).execute(Integer.valueOf(sceneId)).get();
            Intrinsics.checkNotNullExpressionValue(obj, "FindAllChannelBySceneId(…o).execute(sceneId).get()");
            return (List) obj;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final List<ChannelScene> findAllChannelSceneBySceneId(int sceneId) {
        try {
            // Same blocking pattern as findBySceneId, but the task asks the DAO for the scene's
            // ChannelScene rows.
            Object obj = new Companion.FindAllChannelSceneBySceneId(this.sceneStatusDao).execute(Integer.valueOf(sceneId)).get();
            Intrinsics.checkNotNullExpressionValue(obj, "FindAllChannelSceneBySce…o).execute(sceneId).get()");
            return (List) obj;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged whatever
        // its type, and the declared RuntimeException is never actually returned.
        throw (T) thrown;
    }

    /**
     * Holds no state; it only groups the task classes, one per DAO operation, each built with the
     * DAO it calls.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; this constructor just runs the no-argument one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * AsyncTask lets an instance run only once, which is why the repository creates a new task
         * for every insert.
         */
        public static final class InsertSceneStatusAsyncTask extends AsyncTask {
            public final SceneStatusDao sceneStatusDao;

            public InsertSceneStatusAsyncTask(SceneStatusDao sceneStatusDao) {
                Intrinsics.checkNotNullParameter(sceneStatusDao, "sceneStatusDao");
                this.sceneStatusDao = sceneStatusDao;
            }

            public final SceneStatusDao getSceneStatusDao() {
                return this.sceneStatusDao;
            }

            // Raw-typed entry point; forwards to the typed overload.
            @Override
            public Object doInBackground(Object[] params) {
                // Throws ClassCastException if execute was given anything but a SceneStatus[]; the
                // returned Unit.INSTANCE carries no information.
                doInBackground((SceneStatus[]) params);
                return Unit.INSTANCE;
            }

            public void doInBackground(SceneStatus... params) {
                Intrinsics.checkNotNullParameter(params, "p0");
                // Only the first element is used: extra entries are ignored and an empty array
                // throws ArrayIndexOutOfBoundsException before the DAO is called.
                SceneStatus sceneStatus = params[0];
                // A null element throws here, so the DAO never receives null.
                Intrinsics.checkNotNull(sceneStatus);
                this.sceneStatusDao.insert(sceneStatus);

            }
        }

        /**
         * Same shape as the insert task, but removes the given row through the DAO.
         */
        public static final class DeleteSceneStatusAsyncTask extends AsyncTask {
            public final SceneStatusDao sceneStatusDao;

            public DeleteSceneStatusAsyncTask(SceneStatusDao sceneStatusDao) {
                Intrinsics.checkNotNullParameter(sceneStatusDao, "sceneStatusDao");
                this.sceneStatusDao = sceneStatusDao;
            }

            public final SceneStatusDao getSceneStatusDao() {
                return this.sceneStatusDao;
            }

            @Override
            public Object doInBackground(Object[] params) {
                doInBackground((SceneStatus[]) params);
                return Unit.INSTANCE;
            }

            public void doInBackground(SceneStatus... params) {
                Intrinsics.checkNotNullParameter(params, "p0");
                SceneStatus sceneStatus = params[0];
                Intrinsics.checkNotNull(sceneStatus);
                this.sceneStatusDao.delete(sceneStatus);

            }
        }

        /**
         * Same shape as the insert task, but passes the row to the DAO's update.
         */
        public static final class UpdateSceneStatusAsyncTask extends AsyncTask {
            public final SceneStatusDao sceneStatusDao;

            public UpdateSceneStatusAsyncTask(SceneStatusDao sceneStatusDao) {
                Intrinsics.checkNotNullParameter(sceneStatusDao, "sceneStatusDao");
                this.sceneStatusDao = sceneStatusDao;
            }

            public final SceneStatusDao getSceneStatusDao() {
                return this.sceneStatusDao;
            }

            @Override
            public Object doInBackground(Object[] params) {
                doInBackground((SceneStatus[]) params);
                return Unit.INSTANCE;
            }

            public void doInBackground(SceneStatus... params) {
                Intrinsics.checkNotNullParameter(params, "p0");
                SceneStatus sceneStatus = params[0];
                Intrinsics.checkNotNull(sceneStatus);
                this.sceneStatusDao.update(sceneStatus);

            }
        }

        /**
         * Clears every scene status row through the DAO and needs no argument.
         */
        public static final class DeleteAllSceneStatussAsyncTask extends AsyncTask {

            public final SceneStatusDao sceneStatusDao;

            public DeleteAllSceneStatussAsyncTask(SceneStatusDao sceneStatusDao) {
                Intrinsics.checkNotNullParameter(sceneStatusDao, "sceneStatusDao");
                this.sceneStatusDao = sceneStatusDao;
            }

            public final SceneStatusDao getSceneStatusDao() {
                return this.sceneStatusDao;
            }

            @Override
            public Object doInBackground(Object[] params) {
                doInBackground((Unit[]) params);
                return Unit.INSTANCE;
            }

            public void doInBackground(Unit... params) {
                // The array may be empty and is only checked for null, never indexed.
                Intrinsics.checkNotNullParameter(params, "p0");

                this.sceneStatusDao.deleteAllSceneStatus();

            }
        }

        /**
         * Typed with Integer input and a list result, so no raw forwarding step is needed; the
         * list it returns is what get() yields in findBySceneId.
         */
        public static final class FindBySceneId extends AsyncTask<Integer, Unit, List<? extends SceneChannelView>> {

            public final SceneStatusDao sceneStatusDao;

            public FindBySceneId(SceneStatusDao sceneStatusDao) {
                Intrinsics.checkNotNullParameter(sceneStatusDao, "sceneStatusDao");
                this.sceneStatusDao = sceneStatusDao;
            }

            public final SceneStatusDao getSceneStatusDao() {
                return this.sceneStatusDao;
            }

            @Override
            public List<SceneChannelView> doInBackground(Integer... params) {
                Intrinsics.checkNotNullParameter(params, "params");

                Integer num = params[0];
                // A null id throws here instead of reaching the DAO.
                Intrinsics.checkNotNull(num);
                return this.sceneStatusDao.findBySceneId(num);

            }
        }

        /**
         * Same as FindBySceneId, but returns the scene's Channel rows.
         */
        public static final class FindAllChannelBySceneId extends AsyncTask<Integer, Unit, List<? extends Channel>> {

            public final SceneStatusDao sceneStatusDao;

            public FindAllChannelBySceneId(SceneStatusDao sceneStatusDao) {
                Intrinsics.checkNotNullParameter(sceneStatusDao, "sceneStatusDao");
                this.sceneStatusDao = sceneStatusDao;
            }

            public final SceneStatusDao getSceneStatusDao() {
                return this.sceneStatusDao;
            }

            @Override
            public List<Channel> doInBackground(Integer... params) {
                Intrinsics.checkNotNullParameter(params, "params");

                Integer num = params[0];
                Intrinsics.checkNotNull(num);
                return this.sceneStatusDao.findAllChannelBySceneId(num);

            }
        }

        /**
         * Same as FindBySceneId, but returns the scene's ChannelScene rows.
         */
        public static final class FindAllChannelSceneBySceneId extends AsyncTask<Integer, Unit, List<? extends ChannelScene>> {

            public final SceneStatusDao sceneStatusDao;

            public FindAllChannelSceneBySceneId(SceneStatusDao sceneStatusDao) {
                Intrinsics.checkNotNullParameter(sceneStatusDao, "sceneStatusDao");
                this.sceneStatusDao = sceneStatusDao;
            }

            public final SceneStatusDao getSceneStatusDao() {
                return this.sceneStatusDao;
            }

            @Override
            public List<ChannelScene> doInBackground(Integer... params) {
                Intrinsics.checkNotNullParameter(params, "params");

                Integer num = params[0];
                Intrinsics.checkNotNull(num);
                return this.sceneStatusDao.findAllChannelSceneBySceneId(num);

            }
        }
    }
}
