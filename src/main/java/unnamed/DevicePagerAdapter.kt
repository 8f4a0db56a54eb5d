package unnamed

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.MainActivity
import com.dalsaro.smarthome.data.entity.Room

/** The home's pages: one per entry of the activity's rooms (the home first). */
class DevicePagerAdapter(private val activity: MainActivity, fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = activity.rooms.size

    override fun getItem(position: Int): Fragment = DeviceListFragment.newInstance(activity.rooms[position])

    override fun getPageTitle(position: Int): CharSequence = activity.rooms[position].name

    // The rooms change as a whole (added, renamed, deleted): every page is made again
    override fun getItemPosition(item: Any) = PagerAdapter.POSITION_NONE
}

/** Puts the home in front of the rooms from the database and shows them as pages. */
class RoomsObserver(private val activity: MainActivity) : Observer<List<Room>> {
    override fun onChanged(value: List<Room>) {
        activity.rooms.clear()
        activity.rooms.add(Room(activity.getString(R.string.home), ""))
        activity.rooms.addAll(value)
        MainActivity.getPagerAdapter(activity).notifyDataSetChanged()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        PageChangeListener(activity).onPageSelected(pager.currentItem)
    }
}

/** Shows the name of the room whose page is in front. */
class PageChangeListener(private val activity: MainActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        activity.rooms.getOrNull(position)?.let {
            activity.findViewById<TextView>(R.id.tvRoomTitle).text = it.name
        }
    }
}
