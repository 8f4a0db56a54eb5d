package com.dalsaro.smarthome.model.vo

import java.util.ArrayList

/**
 * rooms is a mutable ArrayList; copy() is shallow, so copies share the same list.
 */
data class ShareChannelView(var name: String, // Channel name
                            var rooms: ArrayList<String>, // Room of channel
                            var type: String, // Channel type
                            var id: String) // Channel ID
