/*
 * Fetches the account's link automations with the saved login token and parses the JSON into
 * LinkAutomation objects. It turns each one into a row whose description reads source → target. It
 * then hands one group to the activity's view model, typed "link", "no_automation" or "error".
 * launchAutomations runs this on the IO dispatcher.
 */
package unnamed

import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.AutomationsActivity
import com.dalsaro.smarthome.vo.AutomationData
import com.dalsaro.smarthome.vo.AutomationItem
import com.dalsaro.smarthome.vo.automation.ChannelAutomation
import com.dalsaro.smarthome.vo.automation.LinkAutomation
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Adds the account's cloud link automations to the automations list, as one group. */
suspend fun automationsCoroutine(activity: AutomationsActivity) {
	val rows = ArrayList<AutomationData>()
	val type = try {
		// With no saved login, the non-null assertion throws; the catch below turns that into an
		// "error" group.
		val json = apiService().getLinkAutomations(ActivityInitializer(activity).getLogin()!!.token)
		val links: List<LinkAutomation> = Gson().fromJson(json, object : TypeToken<List<LinkAutomation>>() {}.type)
		for (link in links) {
			val description = label(activity, link.attributes.source) + " → " + label(activity, link.attributes.target)
			rows.add(AutomationData(link.attributes.name, description, link.enabled, "link", Gson().toJson(link), 0))
		}
		// The type picks the group's status text in AutomationAdapter; only "error" shows the
		// can't-read message.
		if (rows.isEmpty()) "no_automation" else "link"
	} catch (e: Exception) {
		e.printStackTrace()
		"error"
	}
	// Reached after a failure too, with empty rows, so the group always appears. When started from
	// launchAutomations this runs on an IO thread.
	activity.viewModel().setItem(AutomationItem(activity.getString(R.string.auto_links), type, rows, "", ""))
}

/** A linked channel's name and room, or its entity id when it is not in the app. */
private fun label(activity: AutomationsActivity, channel: ChannelAutomation) =
	activity.channelModel().findChannel(channel.device_id, channel.entity_id)?.let { activity.channelLabel(it) } ?: channel.entity_id

/**
 * Returns the launched Job; GlobalScope ties the work to no lifecycle, so leaving the screen does
 * not cancel it.
 */
fun launchAutomations(activity: AutomationsActivity) =
	GlobalScope.launch(Dispatchers.IO) { automationsCoroutine(activity) }
