/*
 * Handles the room details screen's buttons, and each listener instance serves the one action
 * chosen by its kind number. Every action works on the room whose id is taken from the activity's
 * "room" intent bundle.
 */
package unnamed

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.RoomDetailsActivity
import com.dalsaro.smarthome.activity.SortIconActivity

/**
 * The room details' buttons: 0 takes a wallpaper with the camera, 1 picks one from the gallery,
 * 2 goes back to the default wallpaper, 3 deletes the room (once confirmed), 4 sorts its icons.
 */
class RoomDetailClickListener(private val kind: Int, private val activity: RoomDetailsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // This is read on every click, even for kinds that don't use it, and the !! throws if the
        // screen was opened without the "room" bundle.
        val roomId = activity.intent.getBundleExtra("room")!!.getInt("roomId")
        when (kind) {
            0 -> RoomDetailsActivity.launchCamera(activity)
            1 -> activity.startActivityForResult(
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST
            )
            2 -> {
                // Clearing the path changes only the activity's field and the preview; nothing is
                // stored here.
                activity.wallpaper = ""
                activity.findViewById<ImageView>(R.id.imvWallpaper).setImageResource(R.drawable.default_bg_room)
            }
            3 -> AlertDialog.Builder(activity)
                .setMessage(R.string.delete_room_question)
                .setPositiveButton(R.string.yes) { _, _ ->
                    RoomDetailsActivity.getViewModel(activity).repository.deleteById(roomId)
                    DatabaseUtil(activity).backup("autobackup")
                    activity.finish()
                }
                .setNegativeButton(R.string.no, null)
                .show()
            4 -> activity.startActivity(Intent(activity, SortIconActivity::class.java).putExtra("roomId", roomId))
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    /**
     * GALLERY_REQUEST has to stay equal to that constant, since the picked image comes back to
     * RoomDetailsActivity under this request code.
     */
    private companion object {
        // RoomDetailsActivity's CHOOSE_PHOTO_FROM_LIBRARY
        const val GALLERY_REQUEST = 112
    }
}
