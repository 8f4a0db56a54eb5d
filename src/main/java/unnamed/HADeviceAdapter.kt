/*
 * Shows a list of HADevice entries in a RecyclerView, one checkable row per entry with the
 * entity's friendly name and type. Rows are inflated from item_check_row, filled by position, and
 * report taps through the optional onItemClickListener. The adapter copies device.checked into the
 * box only when binding and never writes it back.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.model.HADevice

/** A hub's entities to import: name, type and whether it is checked; a tap tells the listener which row. */
class HADeviceAdapter(private val devices: List<HADevice>) : RecyclerView.Adapter<HADeviceAdapter.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    var onItemClickListener: OnItemClickListener? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvName)
        val type: TextView = view.findViewById(R.id.tvStatus)
        val checked: CheckBox = view.findViewById(R.id.checkbox)

        init {
            // The position is read when the tap happens, not when the row is bound, so a recycled
            // holder reports the row it shows now. It can be RecyclerView.NO_POSITION (-1) while
            // an update is pending, and the listener receives it unchanged.
            view.setOnClickListener { onItemClickListener?.onItemClick(it, bindingAdapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_check_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = devices[position]
        holder.name.text = device.friendly_name
        holder.type.text = device.deviceType
        holder.checked.isChecked = device.checked
    }

    override fun getItemCount() = devices.size
}
