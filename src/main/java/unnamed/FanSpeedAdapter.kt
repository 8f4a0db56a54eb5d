/*
 * Shows fan speeds through ListAdapter, which diffs each submitted list off the main thread before
 * updating the rows. BaseSpeedAdapter binds the names and leaves creating the rows to subclasses.
 * FanSpeedAdapter inflates item_fan_speed and reports taps by position.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.model.FanSpeed

/** A list of fan speeds by name. */
abstract class BaseSpeedAdapter : ListAdapter<FanSpeed, BaseSpeedAdapter.ViewHolder>(DIFF) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvTitle)
    }

    /**
     * Anything that is not a FanSpeed is dropped, so a mixed or untyped list can be passed. For
     * example, [FanSpeed, null, "x"] submits one item.
     */
    fun submitItems(items: List<*>) = submitList(items.filterIsInstance<FanSpeed>())

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = getItem(position).name
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<FanSpeed>() {
            // Rows are matched by name. A speed with the same name but unequal contents counts as
            // the same row with new content, so it is rebound rather than removed and inserted
            // again.
            override fun areItemsTheSame(oldItem: FanSpeed, newItem: FanSpeed) = oldItem.name == newItem.name
            override fun areContentsTheSame(oldItem: FanSpeed, newItem: FanSpeed) = oldItem == newItem
        }
    }
}

/** The fan screen's speeds; a tap tells the listener which one. */
class FanSpeedAdapter : BaseSpeedAdapter() {
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    @JvmField
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_fan_speed, parent, false))
        // The position is read when tapped. After a new list is submitted, the same index may hold
        // a different speed, so the listener should look it up in the current list.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, holder.bindingAdapterPosition) }
        return holder
    }
}
