/*
 * Wraps the channel DAO so that writes run on AsyncTask background threads, while reads either
 * return LiveData from the DAO or wait for a background task to finish. The constructor gets the
 * database singleton, keeps its channel DAO and caches the DAO's LiveData queries. Insert, update
 * and delete calls return at once, before the DAO work runs. Find calls use execute().get(), which
 * blocks the calling thread until the task returns its value. Each nested task reads its inputs
 * from a vararg array by position, and most inputs are force-unwrapped.
 */
package com.dalsaro.smarthome.data.repository

import android.app.Application
import android.os.AsyncTask
import androidx.lifecycle.LiveData
import com.dalsaro.smarthome.data.JavisDatabase
import com.dalsaro.smarthome.data.dao.ChannelDao
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.model.HAChannel
import com.dalsaro.smarthome.vo.DeviceScript
import com.dalsaro.smarthome.vo.Switch
import java.util.concurrent.ExecutionException

class ChannelRepository {
    private var channelDao: ChannelDao
    /**
     * Fetched once in the constructor, so every getAllChannels caller shares this same LiveData
     * instance.
     */
    private var allChannels: LiveData<List<Channel>>
    private var allChannelsScript: LiveData<List<DeviceScript>>

    constructor(application: Application) {
        // The !! throws NullPointerException here if getInstance returns null, so construction
        // fails before any DAO is set.
        val database = JavisDatabase.getInstance(application.applicationContext)!!
        channelDao = database.channelDao()
        allChannels = channelDao.getAllChannels()
        allChannelsScript = channelDao.getAllChannelsDeviceScript()
    }

    fun getAllChannels(): LiveData<List<Channel>> {
        return allChannels
    }

    fun insert(channel: Channel) {
        // The insert is not awaited. execute() queues the task on AsyncTask's default serial
        // executor, so a later task from this class runs only after this one finishes.
        InsertChannelAsyncTask(channelDao).execute(channel)
    }

    fun update(channel: Channel) {
        UpdateChannelAsyncTask(channelDao).execute(channel)
    }

    fun updateStatus(id: Int, status: String) {
        // id and status travel as Any and are cast back in the task. A wrong type fails there, on
        // the background thread, not at this call.
        UpdateChannelStatusAsyncTask(channelDao).execute(id, status)
    }

    /**
     * roomId only picks between the home and normal priority updates. priority may be null and is
     * passed through as is.
     */
    fun updatePriority(roomId: Int, channelId: Int, priority: Int?) {
        // The three values go into the task's array as [roomId, channelId, priority].
        UpdatePriorityAsyncTask(channelDao).execute(roomId, channelId, priority)
    }

    /**
     * attributes defaults to null and reaches the DAO as null. deviceId, id and state are
     * force-unwrapped in the task.
     */
    fun update(deviceId: Int, id: String, state: String, attributes: String? = null) {
        // The values are packed into a vararg Any? array in the order the task unpacks them:
        // deviceId, id, state, attributes.
        UpdateChannelSubscribeAsyncTask(channelDao).execute(deviceId, id, state, attributes)
    }

    fun delete(channel: Channel) {
        DeleteChannelAsyncTask(channelDao).execute(channel)
    }

    fun deleteAllChannels() {
        DeleteAllChannelsAsyncTask(channelDao).execute()
    }

    fun deleteAllChannelByDeviceId(deviceId: Int) {
        DeleteAllChannelByDeviceIdAsyncTask(channelDao).execute(deviceId)
    }

    fun findAll(): List<HAChannel> {
        // get() rethrows anything the DAO throws, wrapped in ExecutionException, and throws
        // InterruptedException if the waiting thread is interrupted.
        return FindAllAsyncTask(channelDao).execute().get()
    }

    fun findById(id: Int): Channel? {
        // If the DAO finds no row, the task's null result comes back through get() as a null
        // Channel.
        return FindChannelByIdAsyncTask(channelDao).execute(id).get()
    }

    fun findChannelById(id: Int): LiveData<Channel>? {
        return channelDao.findChannelById(id)
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun findAllByDeviceId(deviceId: Int): List<DeviceScript> {
        return FindAllDeviceScriptByDeviceIdAsyncTask(channelDao).execute(deviceId).get()
    }

    fun findAllChannelByDeviceId(deviceId: Int): List<Channel> {
        return FindAllChannelByDeviceIdAsyncTask(channelDao).execute(deviceId).get()
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun findAllChannelByNetId(netid: String): List<Channel> {
        return FindAllChannelByNetIdAsyncTask(channelDao).execute(netid).get()
    }

    fun findAllChannelsDeviceScript(): List<DeviceScript> {
        return FindAllChannelScriptAsyncTask(channelDao).execute().get()
    }

    fun findAllByType(type: MutableList<String>): List<Switch> {
        // The whole list is passed as one vararg element, and the task reads it back as types[0].
        return FindAllByTypeAsyncTask(channelDao).execute(type).get()
    }

    fun findAllByParentType(type: String): List<Switch> {
        return FindAllByParentTypeAsyncTask(channelDao).execute(type).get()
    }

    fun findChannelByNetIdAndChannelId(netid: String, channelId: String): Channel? {
        // Order matters: the task reads netid from [0] and channelId from [1].
        return FindChannelByNetIdAndChannelIdAsyncTask(channelDao).execute(netid, channelId).get()
    }

    fun findChannelByDeviceIdAndChannelId(deviceId: Int, channelId: String): Channel? {
        // The two arguments have different types, so this task takes Any and casts each one by
        // position.
        return FindChannelByDeviceIdAndChannelIdAsyncTask(channelDao).execute(deviceId, channelId)
            .get()
    }

    /**
     * Asks the DAO on each call instead of returning a stored instance.
     */
    fun getAllChannelsDeviceScript(): LiveData<List<DeviceScript>>? {
        return channelDao.getAllChannelsDeviceScript()
    }

    fun getSensorByRoomId(sensor: String, roomId: Int): LiveData<Channel>? {
        return channelDao.getSensorByRoomId(sensor, roomId)
    }

    fun getSensorInHome(sensor: String): LiveData<Channel>? {
        return channelDao.getSensorByInHome(sensor)
    }

    /**
     * The tasks are nested in the companion object, so they hold only the DAO passed to them and
     * keep no reference to a repository instance.
     */
    companion object {
        /**
         * The Unit parameter type means the task takes no input. execute() is called with no
         * arguments.
         */
        class FindAllAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<Unit, Unit, List<HAChannel>>() {
            override fun doInBackground(vararg unit: Unit): List<HAChannel> {
                return channelDao.findAll()
            }
        }


        class FindChannelByIdAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<Int, Unit, Channel>() {
            /**
             * A null or missing first value throws NullPointerException in the background. Through
             * get(), the caller sees it as an ExecutionException.
             */
            override fun doInBackground(vararg id: Int?): Channel? {
                return channelDao.findById(id[0]!!)
            }
        }

        class FindAllDeviceScriptByDeviceIdAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<Int, Unit, List<DeviceScript>>() {
            override fun doInBackground(vararg deviceId: Int?): List<DeviceScript> {
                return channelDao.findAllByDeviceId(deviceId[0]!!)
            }
        }

        class FindAllChannelByDeviceIdAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<Int, Unit, List<Channel>>() {
            override fun doInBackground(vararg deviceId: Int?): List<Channel> {
                return channelDao.findAllChannelByDeviceId(deviceId[0]!!)
            }
        }

        class FindAllChannelByNetIdAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<String, Unit, List<Channel>>() {
            override fun doInBackground(vararg netId: String?): List<Channel> {
                return channelDao.findAllChannelByNetId(netId[0]!!)
            }
        }

        /**
         * Declared with Any parameters, but every parameter is ignored. The query has no filter.
         */
        class FindAllChannelScriptAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<Any, Unit, List<DeviceScript>>() {
            override fun doInBackground(vararg param: Any?): List<DeviceScript> {
                return channelDao.findAllChannelsDeviceScript()
            }
        }

        class FindAllByTypeAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<MutableList<String>, Unit, List<Switch>>() {
            override fun doInBackground(vararg types: MutableList<String>): List<Switch> {
                // The parameter type is non-null, so the list is read without unwrapping.
                return channelDao.findAllByType(types[0])
            }
        }

        class FindAllByParentTypeAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<String, Unit, List<Switch>>() {
            override fun doInBackground(vararg parents: String?): List<Switch>? {
                // The first value is passed to the DAO as is, without a !! check.
                return channelDao.findAllByParentType(parents.get(0))
            }
        }

        class FindChannelByNetIdAndChannelIdAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<String, Unit, Channel>() {
            override fun doInBackground(vararg channelIds: String?): Channel? {
                // Example: execute("net1", "ch2") makes the DAO call ("net1", "ch2"). Swapping the
                // arguments at the call site swaps the lookup keys.
                return channelDao.findChannelByNetIdAndChannelId(channelIds[0]!!, channelIds[1]!!)
            }
        }

        class FindChannelByDeviceIdAndChannelIdAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<Any, Unit, Channel>() {
            override fun doInBackground(vararg channelIds: Any?): Channel? {
                // Casts [0] to Int and [1] to String. Passing them in the other order throws
                // ClassCastException inside the task.
                return channelDao.findChannelByDeviceIdAndChannelId(
                    channelIds.get(0)!! as Int,
                    channelIds.get(
                        1
                    )!! as String
                )
            }
        }

        class InsertChannelAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<Channel, Unit, Unit>() {
            override fun doInBackground(vararg channels: Channel?) {
                // Only the first channel is inserted. Any extra varargs are ignored.
                channelDao.insert(channels[0]!!)
            }
        }

        class UpdateChannelAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<Channel, Unit, Unit>() {
            override fun doInBackground(vararg channels: Channel?) {
                // As with insert, only channels[0] is used.
                channelDao.update(channels[0]!!)
            }
        }

        class UpdateChannelStatusAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<Any, Unit, Unit>() {
            override fun doInBackground(vararg info: Any?) {
                // info[0] must be the Int id and info[1] the String status, matching the order
                // used by updateStatus.
                channelDao.updateStatus(info[0]!! as Int, info[1]!! as String)
            }
        }

        class UpdateChannelSubscribeAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<Any, Unit, Unit>() {
            override fun doInBackground(vararg info: Any?) {
                // The first three values are required. The fourth is the optional attributes and may
                // be null.
                channelDao.updateBySource(
                    info[0]!! as Int,
                    info[1]!! as String,
                    info[2]!! as String,
                    info[3] as String?
                )
            }
        }

        /**
         * The type parameter is Int? so a null priority can travel in the same vararg array as the
         * two ids.
         */
        class UpdatePriorityAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<Int?, Unit, Unit>() {

            /**
             * info holds roomId, channelId and priority in that order. Only priority may be null.
             */
            override fun doInBackground(vararg info: Int?) {
                // A non-positive first value selects the home priority
                if (info[0]!! <= 0) {
                    // Example: updatePriority(0, 7, 3) reaches here as updatePriorityHome(7, 3).
                    // With roomId 5, the else branch calls updatePriority(7, 3). The roomId itself
                    // is never sent to the DAO.
                    channelDao.updatePriorityHome(info[1]!!, info[2])
                } else {
                    channelDao.updatePriority(info[1]!!, info[2])
                }
            }
        }

        class DeleteChannelAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<Channel, Unit, Unit>() {
            override fun doInBackground(vararg channels: Channel?) {
                // Only channels[0] is deleted, and a null first value throws before the DAO is
                // called.
                channelDao.delete(channels[0]!!)
            }
        }

        class DeleteAllChannelByDeviceIdAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<Int, Unit, Unit>() {
            override fun doInBackground(vararg deviceId: Int?) {
                // A null deviceId cannot come from deleteAllChannelByDeviceId, since it passes a
                // non-null Int.
                channelDao.deleteAllChannelByDeviceId(deviceId[0]!!)
            }
        }

        class DeleteAllChannelsAsyncTask internal constructor(val channelDao: ChannelDao) :
            AsyncTask<Unit, Unit, Unit>() {
            override fun doInBackground(vararg unit: Unit) {
                // Runs with no arguments and clears every channel through the DAO. Like the other
                // writes, its caller does not wait for it.
                channelDao.deleteAllChannels()
            }
        }
    }
}
