/*
 * Mutable record describing one Zigbee entity, with show and addToApp flags, where only roomName
 * may be null.
 */
package com.dalsaro.smarthome.model

data class ZigbeeChannel(
    var friendlyName: String,
    var attributes: String,
    var entityId: String,
    var state: String,
    var show: Boolean,
    var deviceType: String,
    var devId: Int,
    var deviceId: String,
    var roomName: String?,
    var addToApp: Boolean
)
