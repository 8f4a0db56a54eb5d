/*
 * Shows UpdateWifiDevice entries as check rows and reports taps to an optional
 * OnItemClickListener, which callers assign through the public listener property.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.model.vo.UpdateWifiDevice

/** Devices with newer firmware: name and whether it is checked; a tap tells the listener which row. */
class UpdateDeviceAdapter(private val devices: List<UpdateWifiDevice>) : RecyclerView.Adapter<UpdateDeviceAdapter.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    var listener: OnItemClickListener? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvName)
        val checked: CheckBox = view.findViewById(R.id.checkbox)

        init {
            // Set once per holder, not on each bind. Because the holder is an inner class, it
            // reads the adapter's current listener at tap time, so a listener assigned later still
            // gets clicks.
            view.setOnClickListener { listener?.onItemClick(it, bindingAdapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_check_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = devices[position].name
        // Name and check are both set on every bind because recycled holders keep the previous
        // row's values.
        holder.checked.isChecked = devices[position].isChecked
    }

    override fun getItemCount() = devices.size
}
