package unnamed

import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/**
 * Reads the cloud's pushes ({"source":netid,"message":[...]}) for the devices a control screen
 * watches and stores each channel's new state, which the screen then shows from the database.
 * A position reads as "N%" (a garage's as open or closed); the attributes are the entity's, or
 * the whole pushed item for a Wi-Fi channel.
 */
class ChannelWebSocketListener(private val channelViewModel: ChannelModel) : WebSocketListener() {
    override fun onMessage(webSocket: WebSocket, text: String) {
        try {
            val push = JSONObject(text)
            val netId = push.getString("source")
            val items = push.getJSONArray("message")
            for (i in 0 until items.length()) {
                val item = items.getJSONObject(i)
                val id = if (item.has("id")) item.getString("id") else item.getString("entity_id")
                val channel = channelViewModel.findChannel(netId, id) ?: continue
                var state = if (item.has("position")) item.getString("position") + "%" else item.getString("state")
                if (id.contains("garage") && item.has("position")) {
                    state = if (item.getInt("position") == 0) "open" else "closed"
                }
                val attributes = if (item.has("attributes")) item.getJSONObject("attributes").toString() else item.toString()
                channelViewModel.repository.update(channel.deviceId, id, state, attributes)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
