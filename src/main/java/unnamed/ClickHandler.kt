/*
 * Opens the menu screen or a bottom sheet listing the rooms, depending on which button was tapped.
 * For kind 1, ClickHandler builds a DialogHolder, stores it on the activity and shows its view in
 * the dialog from MainActivity.getBottomSheetDialog. DialogHolder fills a list with the names from
 * activity.rooms; a tap moves the ViewPager to the same index. This works because the pages are
 * built from that same list.
 */
package unnamed

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.MainActivity
import com.dalsaro.smarthome.activity.MenuActivity

/** The home's buttons: 0 opens the menu, 1 the list of rooms to go to. */
class ClickHandler(private val kind: Int, private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.startActivity(Intent(activity, MenuActivity::class.java))
            1 -> {
                val holder = DialogHolder(activity)
                activity.dialogHolder = holder
                MainActivity.getBottomSheetDialog(activity).apply {
                    setContentView(holder.view)
                    show()
                }
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}

/** The content of the home's room picker: a row per room; a tap shows that room's page. */
class DialogHolder(activity: MainActivity) {
    val view: View = LayoutInflater.from(activity).inflate(R.layout.bottom_dialog, null)

    init {
        // Both the row taps and the cancel tap dismiss the dialog that getBottomSheetDialog
        // returns for this activity.
        val dialog = MainActivity.getBottomSheetDialog(activity)
        val rooms = BottomSheetAdapter(activity.rooms.map { it.name })
        rooms.listener = object : BottomSheetAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Row index equals page index. For example, row 1 shows the first room after the
                // home page. Passing false jumps to the page without animation.
                activity.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(position, false)
                dialog.dismiss()
            }
        }
        view.findViewById<RecyclerView>(R.id.rvBottomSheetDialog).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = rooms
        }
        view.findViewById<View>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
    }
}
