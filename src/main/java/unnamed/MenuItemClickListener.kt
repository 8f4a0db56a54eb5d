/*
 * Maps a tapped menu row to the activity it opens and starts that activity from the given one.
 * Each instance is bound to one group index, which picks one of the three id-to-activity maps in
 * SCREENS; the row's item id then picks the class. A row whose id is not in its group's map does
 * nothing.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.AboutActivity
import com.dalsaro.smarthome.activity.AccountActivity
import com.dalsaro.smarthome.activity.AddDeviceActivity
import com.dalsaro.smarthome.activity.AutomationsActivity
import com.dalsaro.smarthome.activity.BackUpActivity
import com.dalsaro.smarthome.activity.RoomsActivity
import com.dalsaro.smarthome.activity.ScriptsActivity
import com.dalsaro.smarthome.activity.ShareDevicesActivity
import com.dalsaro.smarthome.activity.SupportActivity
import com.dalsaro.smarthome.activity.UpdateActivity
import com.dalsaro.smarthome.ui.menugroup.MenuGroupView

/** Opens the screen of a menu row; group 0 is the home's rows, 1 the options', 2 the cloud's. */
class MenuItemClickListener(private val group: Int, private val activity: Activity) : MenuGroupView.OnItemListener {
    override fun onItemClick(item: MenuItem) {
        // group must be 0, 1 or 2, since any other value throws ArrayIndexOutOfBoundsException on
        // the first tap, while an unknown item id only returns. For example, group 2 with
        // R.id.itemRooms returns quietly, because itemRooms is in group 0's map.
        val screen = SCREENS[group][item.itemId] ?: return
        activity.startActivity(Intent(activity, screen))
    }

    companion object {
        private val SCREENS = arrayOf(
            mapOf(
                R.id.itemRooms to RoomsActivity::class.java,
                R.id.itemScenes to ScriptsActivity::class.java,
                R.id.itemAutomations to AutomationsActivity::class.java,
                R.id.itemAddDevice to AddDeviceActivity::class.java,
            ),
            mapOf(
                R.id.itemUpdate to UpdateActivity::class.java,
                R.id.itemAccount to AccountActivity::class.java,
                R.id.itemAbout to AboutActivity::class.java,
                R.id.itemSupport to SupportActivity::class.java,
            ),
            mapOf(
                R.id.itemBackUp to BackUpActivity::class.java,
                R.id.itemShare to ShareDevicesActivity::class.java,
            ),
        )
    }
}
