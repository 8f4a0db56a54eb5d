package com.dalsaro.smarthome.model.vo

import java.util.ArrayList

/**
 * token is the only nullable field; rooms and devices are mutable ArrayLists that copy() shares
 * rather than clones.
 */
data class ShareDeviceView(var name: String, // Device name
                           var netid: String, // Netid
                           var key: String, // Device key
                           var token: String?, // Device token
                           var rooms: ArrayList<String>, // Room of device
                           var type: String, // Device type
                           var model: String, // Model of device
                           var devices: ArrayList<ShareChannelView>) // Channels in Device
