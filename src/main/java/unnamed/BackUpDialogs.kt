package unnamed

import android.content.DialogInterface
import com.dalsaro.smarthome.activity.BackUpActivity

/** After a backup's success message: the list is loaded again, with the new backup in it. */
class BackUpSuccessCallback(private val activity: BackUpActivity) : () -> Unit {
    override fun invoke() = BackUpActivity.loadBackups(activity)
}

/** The cancel button of a confirmation: it only closes the dialog. */
object NoOpDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
