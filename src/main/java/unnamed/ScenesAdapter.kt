package unnamed

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.ScriptDetailActivity
import com.dalsaro.smarthome.activity.ScriptsActivity
import com.dalsaro.smarthome.adapter.ChannelAdapter
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Scene

/** The scenes, one row each; a tap tells the listener which row it was. */
class ScenesAdapter(private val scenes: List<Scene>) : RecyclerView.Adapter<ScenesAdapter.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    @JvmField
    var listener: OnItemClickListener? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvTitle)

        init {
            view.setOnClickListener { listener?.onItemClick(it, bindingAdapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_sheet, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = scenes[position].name
    }

    override fun getItemCount() = scenes.size
}

/** Opens the tapped scene's details. */
class SceneClickListener(private val activity: ScriptsActivity) : ScenesAdapter.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        activity.startActivity(Intent(activity, ScriptDetailActivity::class.java).putExtra("sceneId", activity.scenes[position].id))
    }
}

/** Orders the scenes by name. */
class SceneComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T) = compareValues((a as Scene).name, (b as Scene).name)
}

/** Told which channel of a grid was tapped (AddScriptActivity). */
interface ChannelClickListener {
    fun onChannelClick(channel: Channel)
}

/** A tap on a scene's channel switches the state the scene sets it to, on or off. */
class ChannelItemListener(private val activity: ScriptDetailActivity) : ChannelAdapter.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        val channel = ScriptDetailActivity.getListChannels(activity)!![position]
        channel.status = if (channel.status == "on") "off" else "on"
        activity.findViewById<RecyclerView>(R.id.rvChanels).adapter!!.notifyItemChanged(position)
    }
}
