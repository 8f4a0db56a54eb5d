/*
 * Every var field feeds the generated equals and hashCode, so toggling checked or show changes
 * equality.
 */
package com.dalsaro.smarthome.vo

data class ChannelSelect(
    var id: Int,
    var name: String,
    var roomId: Int?,
    var type: String,
    var chanelId: String,
    var deviceId: Int?,
    var status: String,
    var show: Boolean,
    var attributes: String?,
    var checked: Boolean
)
