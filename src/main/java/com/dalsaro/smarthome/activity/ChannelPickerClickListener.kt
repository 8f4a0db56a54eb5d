/*
 * Sends clicks on the two channel rows to SelectChannelsLinkActivity for a result, with a request
 * code that tells LinkAutomationActivity which channel slot to fill.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.view.View

// Index 0 picks the source channel, index 1 the destination channel.
class ChannelPickerClickListener(private val index: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                // Request code 1001 is the one onActivityResult uses to store the pick as
                // sourceChannel; 1002 stores destinationChannel.
                val intent = Intent(target as LinkAutomationActivity, SelectChannelsLinkActivity::class.java)
                target.startActivityForResult(intent, 1001)
            }
            1 -> {
                val intent = Intent(target as LinkAutomationActivity, SelectChannelsLinkActivity::class.java)
                target.startActivityForResult(intent, 1002)
            }
            else -> throw NullPointerException()
        }
    }
}
