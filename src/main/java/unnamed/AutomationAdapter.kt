/*
 * Shows automation groups through a ListAdapter, which diffs each submitted list with Diff. Every
 * bind rebuilds the group's rows, inflating one view per AutomationData into the holder's
 * container. A tap on a row calls open, which picks the detail screen from the group's type and
 * the row's entity_id. It packs the fields that screen reads into the Intent's extras.
 * ItemComparator sorts groups by title, and the two listeners serve the add sheet.
 */
package unnamed

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.AddAutomationsActivity
import com.dalsaro.smarthome.activity.AutomationHADetailActivity
import com.dalsaro.smarthome.activity.AutomationsActivity
import com.dalsaro.smarthome.activity.AutomationsDetailActivity
import com.dalsaro.smarthome.activity.LinkAutomationActivity
import com.dalsaro.smarthome.activity.LinkAutomationDetailActivity
import com.dalsaro.smarthome.activity.LocalLinkActivity
import com.dalsaro.smarthome.vo.AutomationData
import com.dalsaro.smarthome.vo.AutomationItem

/**
 * The automations list: one group per device (its schedules and local links, or a hub's
 * automations) and one for the cloud link automations; a row opens the screen that edits it.
 */
class AutomationAdapter : ListAdapter<AutomationItem, AutomationAdapter.ViewHolder>(Diff) {
    /**
     * Two groups with the same title and netid count as one item that has moved or changed;
     * whether their contents changed is decided by equals.
     */
    object Diff : DiffUtil.ItemCallback<AutomationItem>() {
        override fun areItemsTheSame(a: AutomationItem, b: AutomationItem) = a.title == b.title && a.netid == b.netid
        override fun areContentsTheSame(a: AutomationItem, b: AutomationItem) = a == b
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvTitle)
        val status: TextView = view.findViewById(R.id.tvStatus)
        val rows: LinearLayout = view.findViewById(R.id.layoutRows)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_automation, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val context = holder.itemView.context
        holder.title.text = item.title
        // The status line shows only for a group with no rows. Its text reads "can't read device"
        // for type "error" and "none" for any other type.
        holder.status.visibility = if (item.listData.isEmpty()) View.VISIBLE else View.GONE
        holder.status.text = context.getString(if (item.type == "error") R.string.can_not_read_device else R.string.auto_none)
        // Holders are recycled, so the rows of the group bound before must be cleared first or
        // they would stay under the new title.
        holder.rows.removeAllViews()
        for (data in item.listData) {
            val row = LayoutInflater.from(context).inflate(R.layout.item_automation_row, holder.rows, false)
            row.findViewById<TextView>(R.id.tvName).text = data.name
            row.findViewById<TextView>(R.id.tvDescription).apply {
                text = data.description
                // The description line is hidden when it is null or empty.
                visibility = if (data.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            row.findViewById<TextView>(R.id.tvStatus).setText(if (data.enabled) R.string.on else R.string.off)
            // The listener captures this bind's item and data, so a tap opens the row as it was
            // bound.
            row.setOnClickListener { open(it, item, data) }
            holder.rows.addView(row)
        }
    }

    private fun open(view: View, item: AutomationItem, data: AutomationData) {
        // The cast needs the list's context to be an AppCompatActivity itself; a wrapped context
        // would throw ClassCastException.
        val activity = view.context as AppCompatActivity
        // The group type is checked before entity_id, so within an "ha" or "link" group a
        // "local_link" row still opens the group's own screen.
        val intent = when {
            item.type == "ha" -> Intent(activity, AutomationHADetailActivity::class.java)
                .putExtra("name", data.name)
                .putExtra("enabled", data.enabled)
                .putExtra("entity_id", data.entity_id)
                .putExtra("netid", item.netid)
                .putExtra("key", item.key)
                .putExtra("token", ViewModelProvider(activity)[DeviceModel::class.java].getDevice(data.deviceId)?.token)
            item.type == "link" -> Intent(activity, LinkAutomationDetailActivity::class.java)
                .putExtra("data", data.data)
            // Within a device group, local links are told from schedules only by the entity_id
            // "local_link".
            data.entity_id == "local_link" -> Intent(activity, LocalLinkActivity::class.java)
                .putExtra("data", data.data)
                .putExtra("deviceId", data.deviceId)
            else -> Intent(activity, AutomationsDetailActivity::class.java)
                .putExtra("deviceId", data.deviceId)
                .putExtra("netid", item.netid)
                .putExtra("key", item.key)
                .putExtra("name", data.name)
                .putExtra("curAutomation", data.data)
        }
        activity.startActivity(intent)
    }
}

/** Orders the automations list's groups by their titles. */
class ItemComparator<T> : Comparator<T> {
    /**
     * An unchecked cast, so a T that is not an AutomationItem throws ClassCastException;
     * compareValues puts null titles first.
     */
    override fun compare(a: T, b: T) = compareValues((a as AutomationItem).title, (b as AutomationItem).title)
}

/** The add sheet's rows: a schedule, a cloud link automation, a local link. */
class BottomSheetItemListener(private val activity: AutomationsActivity) : BottomSheetAdapter.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        activity.bottomSheetDialog.dismiss()
        // Any position other than 0 or 1 opens the local link screen.
        val screen = when (position) {
            0 -> AddAutomationsActivity::class.java
            1 -> LinkAutomationActivity::class.java
            else -> LocalLinkActivity::class.java
        }
        activity.startActivity(Intent(activity, screen))
    }
}

/** The add sheet's cancel button. */
class AutomationsDismissListener(private val activity: AutomationsActivity) : View.OnClickListener {
    /**
     * The sheet is only dismissed; nothing is started.
     */
    override fun onClick(view: View) = activity.bottomSheetDialog.dismiss()
}
