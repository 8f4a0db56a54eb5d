/*
 * Loads one device's automations and publishes them to the activity's view model as a single
 * AutomationItem. For a "Generic Wi-Fi Device", schedules and local links fetched from the device
 * API each become a display row. For "Home Assistant", the states JSON is parsed and only entities
 * whose id starts with "automation." are kept. Other device types return without publishing
 * anything, and any exception publishes an empty item of type "error". launchDeviceAutomations
 * runs this on the IO dispatcher in GlobalScope, so the work is not tied to the activity's
 * lifetime.
 */
package unnamed

import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.AutomationsActivity
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.vo.AutomationData
import com.dalsaro.smarthome.vo.AutomationItem
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.util.Locale

internal suspend fun deviceAutomationsCoroutine(device: Device, activity: AutomationsActivity) {
	try {
		val displayList = ArrayList<AutomationData>()
		// "error" is only a starting value; both branches that reach setItem replace it, and the
		// else branch returns first.
		var type = "error"
		when {
			device.type == "Generic Wi-Fi Device" -> {
				val apiService = deviceApiService()
				// --- 1. LẤY LỊCH TRÌNH ---
				val listSchedules = apiService.getWifiAutomations(device.netid, device.keyDevice)
				for (item in listSchedules) {
					// Only entries with set == 1 are listed; enabled separately drives the row's
					// on/off flag.
					if (item.set != 1) {
						continue
					}
					val timeStr = activity.formatTime(item.time)
					// mask gives the channels a schedule controls and state those it turns on, so
					// a channel in mask but not in state is described as off.
					val channelsToControl = activity.channelsOf(item.mask)
					val channelsTurnOn = activity.channelsOf(item.state)
					val name = activity.getString(R.string.schedule) + " " + timeStr
					var detailAction = ""
					// Builds text such as "Lamp on, Fan off", with a comma after every channel but
					// the last. getChannel(...)!! throws for an unknown channel, which turns the
					// whole load into the "error" item.
					for (i in channelsToControl.indices) {
						val actionWord: String =
							if (channelsTurnOn.contains(channelsToControl[i])) activity.getString(
								R.string.turn_on
							) else activity.getString(R.string.off)
						detailAction = detailAction +
								(if (i < channelsToControl.size - 1) {
									activity.channelModel().getChannel(device.id, "switch." + channelsToControl[i])!!.name + " " + actionWord.lowercase(Locale.getDefault()) + ", "
								} else {
									activity.channelModel().getChannel(device.id, "switch." + channelsToControl[i])!!.name + " " + actionWord.lowercase(Locale.getDefault())
								})
					}
					// The raw schedule item is kept as JSON in the row, next to device.id.
					displayList.add(AutomationData(
						name,
						detailAction,
						item.enabled != 0,
						"",
						Gson().toJson(item),
						device.id
					))
				}
				// --- 2. LẤY LIÊN KẾT LOCALLINK ---
				val listLinks = apiService.getLocalLinks(device.netid, device.keyDevice)
				for (link in listLinks) {
					if (link.remote_id.isEmpty()) {
						continue
					}
					// Bên này gọi findChannel cho từng linh kiện
					val triggerChannel = activity.channelModel().findChannel(device.netid, "switch." + (link.local_index + 1))
					// Indexes are zero-based and channel ids one-based: local_index 0 looks up
					// "switch.1". Unlike a schedule, a link with a missing channel is skipped
					// rather than failing the load.
					if (triggerChannel == null) {
						continue
					}
					// Kiểm tra kênh đầu cuối (remote) có tồn tại
					val remoteChannel = activity.channelModel().findChannel(link.remote_id, "switch." + (link.remote_index + 1))
					if (remoteChannel == null) {
						continue // Bỏ qua link vì không tìm thấy kênh
					}
					// Tạo Tên hiển thị
					val name = "Liên kết " + triggerChannel.name + " ⇆ " + remoteChannel.name
					// Tạo Tác vụ (Action)
					val channelName1 = activity.channelLabel(triggerChannel)
					val channelName2 = activity.channelLabel(remoteChannel)
					val channelName = "$channelName1 ⇆ $channelName2"
					// The "local_link" value in the fourth field marks link rows; schedule rows
					// pass "".
					displayList.add(AutomationData(
						name,
						channelName,
						link.enabled != 0,
						"local_link",
						Gson().toJson(link),
						device.id
					))
				}
				type = if (displayList.size > 0) "wifi_device" else "no_automation"
			}
			device.type == "Home Assistant" -> {
				// The token is sent with a "Bearer " prefix; keyDevice is passed in two argument
				// positions.
				val jsonResponse = deviceApiService().getHomeAssistantStates(device.keyDevice, "Bearer " + device.token, device.netid, device.keyDevice)
				val automationIds = ArrayList<String?>()
				val jsonArray = JSONArray(jsonResponse)
				// A missing entity_id, state or attributes.friendly_name throws JSONException and
				// leads to the "error" item.
				for (i in 0 until jsonArray.length()) {
					val obj = jsonArray.getJSONObject(i)
					val entityId = obj.getString("entity_id")
					if (entityId.startsWith("automation.")) {
						automationIds.add(entityId)
						val state = obj.getString("state")
						val name = obj.getJSONObject("attributes").getString("friendly_name")
						// In Home Assistant rows the detail is null, the entity id fills the
						// fourth field, and the row counts as enabled only when state is "on".
						displayList.add(AutomationData(
							name,
							null,
							state == "on",
							entityId,
							"",
							device.id
						))
					}
				}
				type = if (displayList.size > 0) "ha" else "no_automation"
			}
			else -> return
		}
		activity.viewModel().setItem(
			AutomationItem(
				device.name,
				type,
				displayList,
				device.netid,
				device.keyDevice
			)
		)
	} catch (e: Exception) {
		// Even the error item keeps the device's name, netid and keyDevice, with an empty list.
		val errorItem = AutomationItem(device.name, "error", ArrayList(), device.netid, device.keyDevice)
		activity.viewModel().setItem(errorItem)
	}
}

/** Loads one device's automations in the background (AutomationsActivity.onResume). */
fun launchDeviceAutomations(device: Device, activity: AutomationsActivity) =
	GlobalScope.launch(Dispatchers.IO) { deviceAutomationsCoroutine(device, activity) }
