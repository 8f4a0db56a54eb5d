package com.dalsaro.smarthome.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import unnamed.ChannelClickListener

/**
 * A grid of channels (the Zigbee entity list is unnamed.ChannelAdapter): each cell shows a channel's
 * name and state, on or off by its colour; a tap tells the listener which cell it was.
 */
class ChannelAdapter(private val channels: List<Channel>) : RecyclerView.Adapter<ChannelAdapter.ViewHolder>() {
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

    /** Told the tapped channel itself (AddScriptActivity). */
    var clickListener: ChannelClickListener? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvName)
        val status: TextView = view.findViewById(R.id.tvStatus)

        init {
            view.setOnClickListener {
                listener?.onItemClick(it, bindingAdapterPosition)
                clickListener?.onChannelClick(channels[bindingAdapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_channel_cell, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val channel = channels[position]
        holder.name.text = channel.name
        holder.status.text = channel.status
        holder.itemView.setBackgroundResource(if (channel.status == "on") R.color.tile_on else R.color.tile_off)
    }

    override fun getItemCount() = channels.size
}
