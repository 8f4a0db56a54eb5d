/*
 * Binds a fixed list of DeviceShare rows to item_share_device views, showing each row's check
 * state, name and type. Row taps go to one optional listener, which the owning screen sets after
 * construction.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.model.DeviceShare

/** The devices that can be shared, each with its check; a tap on a row goes to the click listener. */
class ShareAdapter(private val items: List<DeviceShare>) : RecyclerView.Adapter<ShareAdapter.Holder>() {
    /**
     * Stays null until setOnItemClickListener is called, and taps before then do nothing.
     */
    private var listener: ((View, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        this.listener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.cbShare)
        val name: TextView = view.findViewById(R.id.tvDeviceName)
        val type: TextView = view.findViewById(R.id.tvDeviceModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_share_device, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val device = items[position]
        // The check is set from the model on every bind because a recycled view keeps the last
        // row's state.
        holder.check.isChecked = device.isChecked
        holder.name.text = device.name
        holder.type.text = device.type
        // The position is read when the tap happens, so a row that has moved reports its current
        // index rather than the one it was bound at.
        holder.itemView.setOnClickListener { listener?.invoke(it, holder.adapterPosition) }
    }
}
