/*
 * Three RecyclerView adapters that show devices or channels from fixed lists, plus a comparator
 * for channel groups. DeviceAdapter and ChannelSelectAdapter only report the tapped position to a
 * listener that is set after construction, so keeping the pick is left to that listener.
 * ScriptDeviceAdapter instead writes each checkbox's tick straight back into the channel objects
 * it was given, so the groups list itself holds the picks.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.model.ScriptDevice
import com.dalsaro.smarthome.vo.ChannelSelect

/** A grid of devices (name and model); a tap tells the listener which cell it was. */
class DeviceAdapter(private val devices: List<Device>) : RecyclerView.Adapter<DeviceAdapter.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    @JvmField
    var listener: OnItemClickListener? = null

    var onItemClickListener: OnItemClickListener?
        get() = listener
        set(value) {
            listener = value
        }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvName)
        val model: TextView = view.findViewById(R.id.tvStatus)

        init {
            // bindingAdapterPosition is read when the tap happens, not when the holder is made, so
            // a recycled holder reports the row it is bound to now. If the item has gone it is
            // RecyclerView.NO_POSITION (-1), and the listener receives that value as it is.
            view.setOnClickListener { listener?.onItemClick(it, bindingAdapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_channel_cell, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = devices[position].name
        holder.model.text = devices[position].model
    }

    override fun getItemCount() = devices.size
}

/** A grid of channels to tick; a tap tells the listener which cell it was. */
class ChannelSelectAdapter(private val channels: List<ChannelSelect>) : RecyclerView.Adapter<ChannelSelectAdapter.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    @JvmField
    var itemClickListener: OnItemClickListener? = null

    /**
     * The holder's whole view is a CheckBox built in code, so no layout is inflated. A tap flips
     * the box on screen and reports the position; storing the tick is left to the listener.
     */
    inner class ViewHolder(val box: CheckBox) : RecyclerView.ViewHolder(box) {
        init {
            box.setOnClickListener { itemClickListener?.onItemClick(it, bindingAdapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(CheckBox(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.box.text = channels[position].name
        // Setting isChecked on every bind resets a recycled box to this row's value; otherwise it
        // would keep the previous row's tick.
        holder.box.isChecked = channels[position].checked
    }

    override fun getItemCount() = channels.size
}

/** Channels to tick, grouped under their room's name. */
class ScriptDeviceAdapter(private val groups: List<ScriptDevice>) : RecyclerView.Adapter<ScriptDeviceAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvTitle)
        val rows: LinearLayout = view.findViewById(R.id.layoutRows)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_script_device, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = groups[position].name
        // Holders are recycled, so without this a reused card would keep the previous group's rows
        // and add new ones below them.
        holder.rows.removeAllViews()
        for (channel in groups[position].channel) {
            holder.rows.addView(CheckBox(holder.itemView.context).apply {
                text = channel.name
                isChecked = channel.checked
                // isChecked has already flipped when the click fires, so the channel takes the new
                // tick. The picks live in the groups list and survive rebinding.
                setOnClickListener { channel.checked = isChecked }
            })
        }
    }

    override fun getItemCount() = groups.size
}

/** Orders the channel groups by room name. */
class ScriptDeviceComparator<T> : Comparator<T> {
    /**
     * Each argument is cast to ScriptDevice, so comparing any other type throws
     * ClassCastException. compareValues orders a null name before any other name.
     */
    override fun compare(a: T, b: T) = compareValues((a as ScriptDevice).name, (b as ScriptDevice).name)
}
