/*
 * Wraps the RoomDao from the shared JavisDatabase so that each room write and lookup runs on a
 * single-use AsyncTask instead of the calling thread. The constructor takes the DAO once and
 * caches its live list of all rooms. Every operation builds a fresh task from the nested Companion
 * holder and hands it that same DAO. insert and the find methods call get() on the task, so they
 * block until the DAO returns and then pass its result back, rethrowing any failure unchanged
 * through sneakyThrow. update and the delete methods queue their task and return at once.
 */
package com.dalsaro.smarthome.data.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.data.JavisDatabase;
import com.dalsaro.smarthome.data.dao.RoomDao;
import com.dalsaro.smarthome.data.entity.Room;

import java.util.List;

import kotlin.Unit;

/**
 * cung cấp các phương thức cần thiết để làm việc với RoomDao DAO.
 */
public final class RoomRepository {

    public static final Companion Companion = new Companion();
    /**
     * Set once in the constructor; every task created below receives this same reference.
     */
    public RoomDao roomDao;
    /**
     * Fetched once at construction; every getAllRooms call returns this same object, so all
     * observers share one query.
     */
    public LiveData<List<Room>> allRooms;

    public RoomRepository(Application application) {

        JavisDatabase javisDatabase =
                JavisDatabase.Companion
                        .getInstance(application.getApplicationContext());

        RoomDao roomDao = javisDatabase.roomDao();
        this.roomDao = roomDao;
        this.allRooms = roomDao.getAllRooms();
    }

    public final LiveData<List<Room>> getAllRooms() {
        return this.allRooms;
    }

    public static final class Companion {

        /**
         * Typed task whose Long result is whatever the DAO's insert returns; the repository's
         * insert reads it back through get().
         */
        public static final class InsertRoomAsyncTask extends AsyncTask<Room, Unit, Long> {

            public final RoomDao roomDao;

            @Override
            public Long doInBackground(Room... paramVarArgs) {
                RoomDao dao = this.roomDao;
                // Only the first element is read; callers here always pass exactly one room, and
                // an empty array would throw ArrayIndexOutOfBoundsException.
                Room room = paramVarArgs[0];
                //+ Lấy id của room vừa insert
                return dao.insert(room);
            }

            public final RoomDao getRoomDao() {
                return this.roomDao;
            }

            public InsertRoomAsyncTask(RoomDao roomDao) {
                super();
                this.roomDao = roomDao;
            }
        }

        /**
         * Extends the raw AsyncTask, so the framework calls the Object[] overload below, which
         * forwards to the typed overload and returns Unit.INSTANCE as an empty result.
         */
        public static final class UpdateRoomAsyncTask extends AsyncTask {

            public final RoomDao roomDao;

            @Override
            public Object doInBackground(Object[] objects) {
                // The cast holds because update passes its Room[] as the varargs array itself; an
                // array of any other type would throw ClassCastException here.
                doInBackground((Room[]) objects);
                return Unit.INSTANCE;
            }

            public void doInBackground(Room... paramVarArgs) {
                RoomDao dao = this.roomDao;
                Room room = paramVarArgs[0];
                dao.update(room);
            }

            public final RoomDao getRoomDao() {
                return this.roomDao;
            }

            public UpdateRoomAsyncTask(RoomDao roomDao) {
                super();
                this.roomDao = roomDao;
            }
        }

        public static final class DeleteRoomAsyncTask extends AsyncTask {

            public final RoomDao roomDao;

            @Override
            public Object doInBackground(Object[] objects) {
                // Holds for the same reason: delete builds a Room[] for execute.
                doInBackground((Room[]) objects);
                return Unit.INSTANCE;
            }

            public void doInBackground(Room... paramVarArgs) {
                RoomDao roomDao = this.roomDao;
                Room room = paramVarArgs[0];
                roomDao.delete(room);
            }

            public final RoomDao getRoomDao() {
                return this.roomDao;
            }

            public DeleteRoomAsyncTask(RoomDao roomDao) {
                super();
                this.roomDao = roomDao;
            }
        }

        public static final class DeleteRoomByIdAsyncTask extends AsyncTask {

            public final RoomDao roomDao;

            @Override
            public Object doInBackground(Object[] objects) {
                // deleteById boxes its int into an Integer[], so this cast succeeds.
                doInBackground((Integer[]) objects);
                return Unit.INSTANCE;
            }

            public void doInBackground(Integer... paramVarArgs) {
                RoomDao dao = this.roomDao;
                Integer n = paramVarArgs[0];
                dao.deleteById(n);
            }

            public final RoomDao getRoomDao() {
                return this.roomDao;
            }

            public DeleteRoomByIdAsyncTask(RoomDao roomDao) {
                super();
                this.roomDao = roomDao;
            }
        }

        public static final class DeleteAllRoomsAsyncTask extends AsyncTask {

            public final RoomDao roomDao;

            @Override
            public Object doInBackground(Object[] objects) {
                // deleteAllRooms passes an empty Unit[], so the cast holds and the argument is
                // never read.
                doInBackground((Unit[]) objects);
                return Unit.INSTANCE;
            }

            public void doInBackground(Unit... paramVarArgs) {
                this.roomDao.deleteAllRooms();
            }

            public final RoomDao getRoomDao() {
                return this.roomDao;
            }

            public DeleteAllRoomsAsyncTask(RoomDao roomDao) {
                super();
                this.roomDao = roomDao;
            }
        }

        /**
         * The result is declared as List<? extends Room>; findAll casts it back to List<Room>.
         */
        public static final class FindAllAsyncTask extends AsyncTask<Unit, Unit, List<? extends Room>> {

            public final RoomDao roomDao;

            public final RoomDao getRoomDao() {
                return this.roomDao;
            }

            @Override
            public List<Room> doInBackground(Unit... paramVarArgs) {
                return roomDao.findAll();
            }
            public FindAllAsyncTask(RoomDao roomDao) {
                super();
                this.roomDao = roomDao;
            }
        }

        public static final class FindByIdAsyncTask extends AsyncTask<Integer, Unit, Room> {

            public final RoomDao roomDao;


            @Override
            public Room doInBackground(Integer... paramVarArgs) {
                RoomDao dao = this.roomDao;
                Integer n = paramVarArgs[0];
                return dao.findById(n);
            }

            public final RoomDao getRoomDao() {
                return this.roomDao;
            }
            public FindByIdAsyncTask(RoomDao roomDao) {
                super();
                this.roomDao = roomDao;
            }
        }

        public static final class FindByNameAsyncTask extends AsyncTask<String, Unit, Room> {

            public final RoomDao roomDao;
            @Override
            public Room doInBackground(String... paramVarArgs) {
                RoomDao dao = this.roomDao;
                String st = paramVarArgs[0];
                return dao.findByName(st);
            }

            public final RoomDao getRoomDao() {
                return this.roomDao;
            }

            public FindByNameAsyncTask(RoomDao roomDao) {
                super();
                this.roomDao = roomDao;
            }
        }
    }

    /**
     * chèn 1 object vào database
     * Phương thức insert của dao được gọi trong AsyncTask
     */
    public final long insert(Room room) {
        try {
            // execute queues the task and get() waits for doInBackground, e.g. a DAO insert
            // returning 12 yields Long 12 and longValue gives 12.
            AsyncTask<Room, Unit, Long> asyncTask = new RoomRepository.Companion.InsertRoomAsyncTask(this.roomDao).execute(room);
            Object object = asyncTask.get();
            return ((Number) object).longValue();
        } catch (Throwable throwable) {
            // get() can throw InterruptedException or an ExecutionException that wraps a DAO
            // error; sneakyThrow rethrows either as is, although insert declares no checked
            // exceptions.
            throw sneakyThrow(throwable);
        }
    }

    public final void update(Room room) {
        // No get() here, so the method returns before the update runs and any failure is not
        // reported to the caller.
        new Companion.UpdateRoomAsyncTask(this.roomDao).execute(new Room[]{room});

    }

    public final void delete(Room room) {
        new Companion.DeleteRoomAsyncTask(this.roomDao).execute(new Room[]{room});
    }

    public final void deleteById(int id) {
        // The id is boxed into an Integer[] because DeleteRoomByIdAsyncTask casts its arguments to
        // that type.
        new Companion.DeleteRoomByIdAsyncTask(this.roomDao).execute(new Integer[]{id});
    }

    public final void deleteAllRooms() {
        // An empty array suffices because DeleteAllRoomsAsyncTask ignores its argument.
        new Companion.DeleteAllRoomsAsyncTask(this.roomDao).execute(new Unit[0]);
    }

    public final List<Room> findAll() {
        try {
            // Blocks like insert; the unchecked cast on the next line is applied to the task's
            // List<? extends Room> result.
            Object object = new Companion.FindAllAsyncTask(this.roomDao).execute().get();
            return (List<Room>) object;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    public final Room findById(int id) {
        try {
            // execute boxes id to Integer, and get() blocks until the DAO's findById result is
            // available.
            return new RoomRepository.Companion.FindByIdAsyncTask(this.roomDao).execute(id).get();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final Room findByName(String name) {
        try {
            return new Companion.FindByNameAsyncTask(this.roomDao).execute(name).get();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so no throws clause is needed; at run
        // time the erased cast does nothing and the original throwable propagates, while the
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }


}
