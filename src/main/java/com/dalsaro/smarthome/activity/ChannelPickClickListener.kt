/*
 * Starts SelectChannelsLinkActivity for a result from a LocalLinkActivity. Type 0 uses request
 * code 1001 and type 1 uses 1002, and LocalLinkActivity.onActivityResult uses that code to tell a
 * picked source from a destination.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.view.View

class ChannelPickClickListener(val type: Int, val activity: Any  ): View.OnClickListener {
    override fun onClick(v: View?) {
        // Both cases send the same "type" extra. Any other type throws on click.
        when(type)
        {
            0 -> {
                val intent = Intent(activity as LocalLinkActivity, SelectChannelsLinkActivity :: class.java)
                intent.putExtra("type", "Generic Wi-Fi Device")
                activity.startActivityForResult(
                    intent,
                    1001
                )
            }
            1 ->{
                val intent = Intent(activity as LocalLinkActivity, SelectChannelsLinkActivity :: class.java)
                intent.putExtra("type", "Generic Wi-Fi Device")
                activity.startActivityForResult(
                    intent,
                    1002
                )
            }
            else -> throw NullPointerException()
        }
    }
}
