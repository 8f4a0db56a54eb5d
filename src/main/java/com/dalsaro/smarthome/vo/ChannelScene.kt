/*
 * Data class of an Int id and six strings; only token is nullable.
 */
package com.dalsaro.smarthome.vo

data class ChannelScene(
    var id: Int,
    var channelId: String,
    var key: String,
    var token: String?,
    var netid: String,
    var status: String,
    var type: String
) {
}
