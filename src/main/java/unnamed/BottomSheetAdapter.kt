/*
 * Shows one text row per string and reports taps through OnItemClickListener. The listener is
 * reachable as both listener and itemClickListener; each holder reads it at click time, so it may
 * be set before or after binding.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R

/**
 * The rows of a bottom sheet of choices (bottom_dialog): one text each, a tap tells the listener
 * which row it was.
 */
class BottomSheetAdapter(private val items: List<String>) : RecyclerView.Adapter<BottomSheetAdapter.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    @JvmField
    var listener: OnItemClickListener? = null

    /**
     * Another name for listener, backed by the same field.
     */
    var itemClickListener: OnItemClickListener?
        get() = listener
        set(value) {
            listener = value
        }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvTitle)

        init {
            // A null listener ignores the tap; bindingAdapterPosition is -1 while the row's
            // position is unknown. The class is inner so that it can read listener.
            view.setOnClickListener { listener?.onItemClick(it, bindingAdapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_sheet, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = items[position]
    }

    override fun getItemCount() = items.size
}
