/*
 * Wraps the ACSaved DAO for callers. Reads by channel go straight to the DAO as LiveData. Insert,
 * delete and lookup by id are handed to AsyncTask subclasses so the DAO call runs on a background
 * thread. insert and delete return at once without waiting for the write, while findById blocks on
 * get() until its lookup finishes. The DAO is fetched once from the shared database instance in
 * the constructor and handed to each task.
 */
package com.dalsaro.smarthome.data.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.JavisDatabase;
import com.dalsaro.smarthome.data.dao.ACSavedDao;
import com.dalsaro.smarthome.data.entity.ACSaved;

import java.util.List;
import java.util.concurrent.ExecutionException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;

public final class ACSavedRepository  {
    /**
     * Single holder of the task classes, created through the marker constructor with a null
     * argument.
     */
    public static final Companion Companion = new Companion(null);

    public ACSavedDao acSavedDao;

    public final LiveData<List<ACSaved>> findByChannelId(int channelId) {
        return acSavedDao.findAllByChannelId(channelId);
    }

    public final void insert(ACSaved acSaved) {
        // A new task is built for every call, since an AsyncTask instance can be executed only
        // once.
        new Companion.InsertACSavedAsyncTask(acSavedDao).execute(new ACSaved[]{acSaved});
    }

    public final void delete(ACSaved acSaved) {
        new Companion.DeleteACSavedAsyncTask(acSavedDao).execute(new ACSaved[]{acSaved});
    }

    public final ACSaved findById(int id) throws InterruptedException, ExecutionException {
        // get() blocks the calling thread until the lookup returns. It throws InterruptedException
        // if that thread is interrupted and ExecutionException if the lookup itself throws.
        return new Companion.FindByIdAsyncTask(acSavedDao).execute(new Integer[]{id}).get();
    }

    public ACSavedRepository(Application application) {
        JavisDatabase javisDatabase = JavisDatabase.Companion.getInstance(application.getApplicationContext());
        ACSavedDao acSavedDao = javisDatabase.acSavedDao();
        this.acSavedDao = acSavedDao;
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static final class DeleteACSavedAsyncTask extends AsyncTask {
            public final ACSavedDao acSavedDao;

            public final ACSavedDao getAcSavedDao() {
                return this.acSavedDao;
            }

            // Untyped entry point that forwards to the typed overload
            @Override
            public Object doInBackground(Object[] params) {
                doInBackground((ACSaved[]) params);
                // The typed overload is void, so Unit.INSTANCE stands in as the task result.
                return Unit.INSTANCE;
            }

            public void doInBackground(ACSaved... params) {
                ACSavedDao acSavedDao = this.acSavedDao;
                // Only the first element is used; extra elements are ignored and an empty array
                // throws ArrayIndexOutOfBoundsException.
                ACSaved acSaved = params[0];
                acSavedDao.delete(acSaved);
            }

            public DeleteACSavedAsyncTask(ACSavedDao acSavedDao) {
                this.acSavedDao = acSavedDao;
            }
        }

        public static final class InsertACSavedAsyncTask extends AsyncTask {
            public final ACSavedDao acSavedDao;

            public final ACSavedDao getAcSavedDao() {
                return this.acSavedDao;
            }

            // Untyped entry point that forwards to the typed overload
            @Override
            public Object doInBackground(Object[] params) {
                doInBackground((ACSaved[]) params);
                return Unit.INSTANCE;
            }

            public void doInBackground(ACSaved... params) {
                // As with delete, only params[0] is written; the repository always passes a
                // one-element array.
                this.acSavedDao.insert(params[0]);
            }

            public InsertACSavedAsyncTask(ACSavedDao acSavedDao) {
                this.acSavedDao = acSavedDao;
            }
        }

        public static final class FindByIdAsyncTask extends AsyncTask<Integer, Unit, ACSaved> {
            public final ACSavedDao acSavedDao;

            public final ACSavedDao getAcSavedDao() {
                return this.acSavedDao;
            }

            @Override
            public ACSaved doInBackground(Integer... params) {
                ACSavedDao acSavedDao = this.acSavedDao;
                Integer id = params[0];
                // Runs on the background thread; the result is what findById receives from get().
                return acSavedDao.findById(id);
            }

            public FindByIdAsyncTask(ACSavedDao acSavedDao) {
                this.acSavedDao = acSavedDao;
            }
        }
    }
}
