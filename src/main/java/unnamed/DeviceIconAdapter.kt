/*
 * Shows device icons in a grid and lets the user reorder them by dragging. DeviceIconAdapter binds
 * each entry's name and a drawable chosen by its type, and moves entries inside the mutable list
 * it was given. SwipeFadeCallback, attached through an ItemTouchHelper, calls move for each step
 * of a drag and dims the held tile until it is released. The caller's list is changed in place, so
 * reading it afterwards gives the new order.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.vo.DeviceIcon

/** The icons to sort, in their list's order; [move] changes that order. */
class DeviceIconAdapter(private val icons: MutableList<DeviceIcon>) : RecyclerView.Adapter<DeviceIconAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.imvIcon)
        val name: TextView = view.findViewById(R.id.tvName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device_icon, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = icons[position]
        holder.name.text = item.name
        // A type missing from ICONS, such as an unknown or differently spelled string, falls back
        // to the generic tile.
        holder.icon.setImageResource(ICONS[item.type] ?: R.drawable.tile_generic)
    }

    override fun getItemCount() = icons.size

    fun move(from: Int, to: Int) {
        // removeAt followed by add shifts the entries in between. For [A,B,C], move(0,2) first
        // gives [B,C] and then inserts at index 2, giving [B,C,A]. That matches what
        // notifyItemMoved(0,2) animates.
        icons.add(to, icons.removeAt(from))
        notifyItemMoved(from, to)
    }

    private companion object {
        val ICONS = mapOf(
            "Switch" to R.drawable.tile_switch_off, "Light" to R.drawable.tile_light_off,
            "Fan" to R.drawable.tile_fan_off, "Curtain" to R.drawable.tile_curtain_off,
            "Air Conditioner" to R.drawable.tile_ac_off, "TV" to R.drawable.tile_tv_off,
            "Lock" to R.drawable.tile_lock_off, "Garage" to R.drawable.tile_garage_off,
            "Vacuum" to R.drawable.tile_vacuum_off, "Water Heater" to R.drawable.tile_water_heater_off,
            "Door Sensor" to R.drawable.tile_door_off, "Motion Sensor" to R.drawable.tile_motion_off,
            "Scene" to R.drawable.tile_script_off, "Script" to R.drawable.tile_script_off,
            "Wi-Fi Camera" to R.drawable.tile_camera, "Generic Wi-Fi Device" to R.drawable.tile_wifi_device,
            "Home Assistant" to R.drawable.tile_home_assistant,
        )
    }
}

/** Drags an icon to another place in the grid; the dragged icon fades while it is held. */
class SwipeFadeCallback(private val adapter: DeviceIconAdapter) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // ItemTouchHelper calls this each time the tile crosses another cell, so a long drag
        // becomes a chain of adjacent moves. Returning true confirms that the move took place.
        adapter.move(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) viewHolder?.itemView?.alpha = 0.5f
    }

    /**
     * Resetting alpha when the drag ends keeps the tile from staying half transparent, including
     * after its view is recycled for another item.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.alpha = 1f
    }
}
