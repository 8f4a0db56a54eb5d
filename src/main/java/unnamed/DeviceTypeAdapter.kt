/*
 * Lists the given type names as rows of item_device_type and passes each tap's view and position
 * to onItemClickListener, which can be set or replaced at any time.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R

/** The kinds of device that can be added, one row each; a tap tells the listener which row it was. */
class DeviceTypeAdapter(private val types: List<String>) : RecyclerView.Adapter<DeviceTypeAdapter.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    @JvmField
    var onItemClickListener: OnItemClickListener? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvName)

        init {
            // The position is read at tap time, and a listener can map it back to the same index
            // of types. So the order of the list decides what each row stands for.
            view.setOnClickListener { onItemClickListener?.onItemClick(it, bindingAdapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device_type, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = types[position]
    }

    override fun getItemCount() = types.size
}
