/*
 * Shows TV channels in a RecyclerView, each row as either an icon looked up by name or as the
 * name's text. setChannels passes the list to ListAdapter, which diffs it against the previous
 * list by channel name alone. Two channels with the same name therefore count as the same item
 * with unchanged content. A click on a row goes through its holder to the optional listener, along
 * with the row's adapter position.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.model.TVChanel

class TvChannelAdapter(@JvmField val channelIcons: ChannelIconMap) : ListAdapter<TVChanel, TvChannelAdapter.ChannelViewHolder>(DIFF_CALLBACK) {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    @JvmField var listener: OnItemClickListener? = null

    /**
     * Wraps the lambda in an OnItemClickListener and replaces any earlier listener.
     */
    fun setOnItemClickListener(onClick: (View?, Int) -> Unit) {
        listener = object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) = onClick(view, position)
        }
    }

    fun setChannels(channels: List<TVChanel>) = submitList(channels)

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = getItem(position)
        // Channels with a known icon show the icon instead of the name
        val resId: Int? = channelIcons.icons[channel.name.toLowerCase().replace("_", "")]
        if (resId != null) {
            // Both views are set on every bind because a recycled holder may carry the other
            // state.
            holder.itemView.findViewById<TextView>(R.id.tvName).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.imvName).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.imvName).setImageResource(resId)
            return
        }
        holder.itemView.findViewById<ImageView>(R.id.imvName).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvName).visibility = View.VISIBLE
        // Only underscores are removed here and the case is kept, so "HBO_2" is shown as "HBO2".
        holder.itemView.findViewById<TextView>(R.id.tvName).setText(channel.name.replace("_", ""))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        // The view is not attached here; RecyclerView attaches it itself.
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_tv_channel, parent, false)
        return ChannelViewHolder(itemView)
    }

    companion object {
        @JvmField
        val DIFF_CALLBACK: DiffUtil.ItemCallback<TVChanel> = object : DiffUtil.ItemCallback<TVChanel>() {
            override fun areItemsTheSame(oldItem: TVChanel, newItem: TVChanel): Boolean {
                return oldItem.name == newItem.name
            }

            // Only the name is compared, so a channel whose other fields change keeps its old row.
            override fun areContentsTheSame(oldItem: TVChanel, newItem: TVChanel): Boolean {
                return oldItem.name == newItem.name
            }
        }
    }

    inner class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (listener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed or the list is updating.
                listener!!.onItemClick(v, getAdapterPosition())
            }
        }
    }
}
