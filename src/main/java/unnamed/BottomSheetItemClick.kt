package unnamed

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.dalsaro.smarthome.activity.ControlACActivity
import com.dalsaro.smarthome.data.entity.ACSaved

/**
 * The preset sheet's rows for one slot: save the climate's current state there (row 0) or delete
 * the preset saved there (row 1). A preset's id is its channel's id * 6 + its slot, so each
 * channel has its own six.
 */
class BottomSheetItemClick(private val activity: ControlACActivity, private val slot: Int) : BottomSheetAdapter.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        val presets = ViewModelProvider(activity)[SavedViewModel::class.java].repository
        val channelId = activity.curChannel.id
        when (position) {
            0 -> presets.insert(ACSaved(channelId * 6 + slot, activity.temperature.toFloat(), activity.operationMode, activity.fanMode, channelId))
            1 -> activity.savedAdapter.getItem(slot)?.let { presets.delete(it) }
        }
        activity.bottomSheetDialog.dismiss()
    }
}
