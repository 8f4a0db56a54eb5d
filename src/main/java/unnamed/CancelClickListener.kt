package unnamed

import android.view.View
import com.dalsaro.smarthome.activity.ControlACActivity

/** Closes the climate screen's preset sheet. */
class CancelClickListener(private val activity: ControlACActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.bottomSheetDialog.dismiss()
    }
}
