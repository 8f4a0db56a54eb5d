/*
 * Lists rooms as wallpaper-and-name tiles and opens a room's details when RoomClickListener gets a
 * tap. The adapter reports only the row position, and RoomClickListener looks that position up in
 * the activity's rooms list, so both lists must hold the same rooms in the same order.
 */
package unnamed

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.RoomDetailsActivity
import com.dalsaro.smarthome.activity.RoomsActivity
import com.dalsaro.smarthome.data.entity.Room

/** The rooms list: each room's wallpaper and name; a tap goes to the listener. */
class RoomAdapter(private val rooms: List<Room>) : RecyclerView.Adapter<RoomAdapter.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    @JvmField
    var listener: OnItemClickListener? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val wallpaper: ImageView = view.findViewById(R.id.imvWallpaper)
        val name: TextView = view.findViewById(R.id.tvName)

        init {
            view.setOnClickListener { listener?.onItemClick(it, bindingAdapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_room, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val room = rooms[position]
        holder.name.text = room.name
        when {
            // A room with an id of zero or less gets the add-room image whatever its wallpaper,
            // and a room with an empty path gets the default background. Any other path is decoded
            // from the file; a file that cannot be decoded gives null, which clears the image.
            room.id <= 0 -> holder.wallpaper.setImageResource(R.drawable.wallpaper_add_room)
            room.wallpaper == "" -> holder.wallpaper.setImageResource(R.drawable.default_bg_room)
            else -> holder.wallpaper.setImageDrawable(Drawable.createFromPath(room.wallpaper))
        }
    }

    override fun getItemCount() = rooms.size
}

/** Opens the tapped room's details, with the room as the "room" bundle they read. */
class RoomClickListener(private val activity: RoomsActivity) : RoomAdapter.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        val room = activity.rooms[position]
        // The details screen gets the name, wallpaper path and id inside one nested bundle under
        // the "room" extra, which is where RoomDetailClickListener reads roomId.
        val bundle = Bundle().apply {
            putString("roomName", room.name)
            putString("wallpaper", room.wallpaper)
            putInt("roomId", room.id)
        }
        activity.startActivity(Intent(activity, RoomDetailsActivity::class.java).putExtra("room", bundle))
    }
}
