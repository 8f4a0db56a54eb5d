/*
 * Shows a climate channel's preset slots in a RecyclerView, one row per entry, where a null entry
 * is an empty slot. setData replaces the whole list and redraws every row. Taps and long taps
 * report the row position to the two optional listeners, which can read the slot back with
 * getItem.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.ACSaved

/** A climate's preset slots: a saved state (temperature, mode, fan) or an empty slot in each. */
class SavedAdapter : RecyclerView.Adapter<SavedAdapter.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    interface OnLongItemClickListener {
        fun onLongItemClick(view: View, position: Int)
    }

    var mOnItemClickListener: OnItemClickListener? = null
    var mOnLongItemClickListener: OnLongItemClickListener? = null
    private var slots: List<ACSaved?> = emptyList()

    fun setData(data: List<ACSaved?>) {
        slots = data
        notifyDataSetChanged()
    }

    fun getItem(position: Int) = slots[position]

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvTitle)

        init {
            view.setOnClickListener { mOnItemClickListener?.onItemClick(it, bindingAdapterPosition) }
            view.setOnLongClickListener {
                mOnLongItemClickListener?.onLongItemClick(it, bindingAdapterPosition)
                // Returning true consumes the long press, so no plain click follows it, even when
                // no long-click listener is set.
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ac_saved, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val saved = slots[position]
        // The temperature is cut to a whole number, so 23.7 shows as 23.
        holder.title.text = if (saved == null) holder.itemView.context.getString(R.string.control_ac_preset_empty)
        else holder.itemView.context.getString(R.string.control_ac_preset, saved.temperature.toInt(), saved.operation, saved.fan)
    }

    override fun getItemCount() = slots.size
}
