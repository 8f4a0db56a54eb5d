/*
 * Builds one page of the home pager from the room id and wallpaper path in its arguments.
 * onViewCreated sets the background and fills a three-column grid from a LiveData of the room's
 * DeviceScript items. It also hooks the tap and long-press listeners, then observes the
 * temperature and humidity channels, per room or for the whole home, through
 * ChannelStatusObserver. The view models come from a provider scoped to the activity, so all pages
 * share one instance of each.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Room
import com.dalsaro.smarthome.vo.DeviceScript

/**
 * One page of the home: the tiles of a room (or, for room id 0, of every shown item of the home)
 * on the room's wallpaper, with its temperature and humidity when a sensor there has a reading.
 */
class DeviceListFragment : Fragment() {
    private lateinit var scriptAdapter: DeviceScriptAdapter
    /**
     * lazy defers requireActivity() until first use, after the fragment is attached; calling it
     * earlier would throw.
     */
    private val models by lazy { ViewModelProvider(requireActivity()) }

    val channelViewModel: ChannelViewModel get() = models.get(ChannelViewModel::class.java)

    fun getAdapter() = scriptAdapter
    fun getDeviceRepository() = models.get(DeviceModel::class.java)
    fun channelRepository() = models.get(ChannelModel::class.java)
    fun getChannelRepository() = channelRepository()
    fun getSceneRepository() = models.get(SceneModel::class.java)
    fun getChannelSceneRepository() = models.get(SceneChannelModel::class.java)

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_device_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment must be made through newInstance, because requireArguments throws if no
        // Bundle was set. A missing id reads as 0, which selects the whole-home branches below.
        val roomId = requireArguments().getInt(ROOM_ID)
        val wallpaper = requireArguments().getString(WALLPAPER, "")
        when {
            // A room id of 0 or less keeps the layout's own background. An empty path gives the
            // default picture. Otherwise the file is loaded, and createFromPath returns null for
            // an unreadable file, which leaves no background.
            roomId <= 0 -> Unit
            wallpaper == "" -> view.setBackgroundResource(R.drawable.default_bg_room)
            else -> view.background = Drawable.createFromPath(wallpaper)
        }
        scriptAdapter = DeviceScriptAdapter(channelRepository())
        scriptAdapter.itemClickListener = RoomItemClickListener(this)
        // Both listeners receive this fragment, and through it they can reach the adapter and view
        // models.
        scriptAdapter.itemLongClickListener = DeviceItemClickListener(this)
        val list = view.findViewById<RecyclerView>(R.id.rvDevicesScripts)
        list.layoutManager = GridLayoutManager(context, 3)
        list.adapter = scriptAdapter
        channelViewModel.deviceScriptRepository.findAllByRoomId(roomId)
            .observe(viewLifecycleOwner, Observer<List<DeviceScript>> { scriptAdapter.submitList(it) })
        val channels = channelViewModel.channelRepository
        if (roomId > 0) {
            // The first argument tells ChannelStatusObserver which reading this is: 0 and 1 for a
            // room's temperature and humidity, 2 and 3 for the whole home's. A null LiveData skips
            // that observer.
            channels.getSensorByRoomId(TEMPERATURE, roomId)?.observe(viewLifecycleOwner, ChannelStatusObserver<Channel>(0, this))
            channels.getSensorByRoomId(HUMIDITY, roomId)?.observe(viewLifecycleOwner, ChannelStatusObserver<Channel>(1, this))
        } else {
            channels.getSensorInHome(TEMPERATURE)?.observe(viewLifecycleOwner, ChannelStatusObserver<Channel>(2, this))
            channels.getSensorInHome(HUMIDITY)?.observe(viewLifecycleOwner, ChannelStatusObserver<Channel>(3, this))
        }
    }

    companion object {
        private const val ROOM_ID = "roomId"
        private const val WALLPAPER = "wallpaper"
        private const val TEMPERATURE = "Temperature Sensor"
        private const val HUMIDITY = "Humidity Sensor"

        fun newInstance(room: Room) = DeviceListFragment().apply {
            arguments = Bundle().apply {
                putInt(ROOM_ID, room.id)
                putString(WALLPAPER, room.wallpaper)
            }
        }
    }
}
