/*
 * Lists either BackUp or ShareBackUp items and draws a share's owner email only for shares. A tap
 * stores the row's position in selectedPosition and then shows a popup menu. The menu's choice
 * goes to menuListener, which reads position to know which row was meant. The listener must be set
 * before any tap.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.model.BackUp
import com.dalsaro.smarthome.model.ShareBackUp

/**
 * The backups of BackUpActivity and the shares received in ShareDevicesActivity. A tap on a row
 * remembers it in selectedPosition and opens its menu (restore, delete; or receive), whose choice
 * goes to menuListener.
 */
class BackUpAdapter(private val items: List<Any>) : RecyclerView.Adapter<BackUpAdapter.Holder>() {
    @JvmField
    var selectedPosition = 0

    @JvmField
    var menuListener: PopupMenu.OnMenuItemClickListener? = null

    /**
     * A read-only view of selectedPosition for the menu listener.
     */
    val position get() = selectedPosition

    fun setOnMenuItemClickListener(listener: PopupMenu.OnMenuItemClickListener) {
        menuListener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvName)
        val email: TextView = view.findViewById(R.id.tvOwnerEmail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_back_up, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Each item must be a ShareBackUp or a BackUp; any other type throws ClassCastException
        // here.
        holder.name.text = if (item is ShareBackUp) item.ownerName else (item as BackUp).name
        holder.email.text = (item as? ShareBackUp)?.ownerEmail
        holder.email.visibility = if (item is ShareBackUp) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { view ->
            selectedPosition = holder.adapterPosition
            PopupMenu(view.context, view).apply {
                inflate(if (item is ShareBackUp) R.menu.share_item_menu else R.menu.backup_item_menu)
                // The listener is read when the menu opens; if it is still null, choosing an item
                // does nothing.
                setOnMenuItemClickListener(menuListener)
                show()
            }
        }
    }
}
