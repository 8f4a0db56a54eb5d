package unnamed

import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.vo.automation.Action
import com.dalsaro.smarthome.vo.automation.Attributes
import com.dalsaro.smarthome.vo.automation.ChannelAutomation
import com.dalsaro.smarthome.vo.automation.Data
import com.dalsaro.smarthome.vo.automation.Header
import com.dalsaro.smarthome.vo.automation.LinkAutomation
import com.dalsaro.smarthome.vo.automation.Request
import com.dalsaro.smarthome.vo.automation.Target
import com.dalsaro.smarthome.vo.automation.Trigger
import org.json.JSONArray
import org.json.JSONObject

/**
 * A cloud link automation: when the source channel turns on (or, when full, on or off), the cloud
 * sends the target channel the same state, with the request the app itself would send it.
 * Channels are named by their device's netid and their entity id.
 */
object LinkAutomationBuilder {
    fun build(
        source: Channel, target: Channel, sourceDevice: Device, targetDevice: Device,
        full: Boolean, name: String, enabled: Boolean
    ): LinkAutomation {
        val states = if (full) listOf("on", "off") else listOf("on")
        val data = ArrayList(states.map { state ->
            Data(
                arrayListOf(),
                arrayListOf(Action(Target(request(target, targetDevice, state), targetDevice.netid), "request")),
                Trigger(ChannelAutomation(source.chanelId, state, sourceDevice.netid), "state")
            )
        })
        val attributes = Attributes(
            ChannelAutomation(source.chanelId, if (full) null else "on", sourceDevice.netid),
            ChannelAutomation(target.chanelId, null, targetDevice.netid),
            name, full, "link"
        )
        return LinkAutomation(null, data, attributes, enabled)
    }

    /** The cloud call that sets a channel to a state: a hub's service, or a Wi-Fi device's control. */
    private fun request(channel: Channel, device: Device, state: String): Request {
        val domain = channel.chanelId.substringBefore(".")
        return if (device.type == "Home Assistant") Request(
            "ha/${device.netid}/api/services/$domain/turn_$state?key=${device.keyDevice}",
            arrayListOf(Header("Authorization", "Bearer ${device.token}"), Header("X-Device-Key", device.keyDevice)),
            JSONObject().put("entity_id", channel.chanelId).toString()
        ) else Request(
            "relay/${device.netid}/control/$domain",
            arrayListOf(Header("X-Device-Key", device.keyDevice)),
            JSONArray().put(JSONObject().put("id", channel.chanelId).put("state", state)).toString()
        )
    }
}

/** LinkAutomationDetailActivity's name for the same builder. */
object LinkAutomationFactory {
    fun create(
        source: Channel, target: Channel, sourceDevice: Device, targetDevice: Device,
        full: Boolean, name: String, enabled: Boolean
    ) = LinkAutomationBuilder.build(source, target, sourceDevice, targetDevice, full, name, enabled)
}
