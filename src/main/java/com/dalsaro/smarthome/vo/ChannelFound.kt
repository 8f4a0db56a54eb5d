/*
 * Data class of four string fields, where only position may be null.
 */
package com.dalsaro.smarthome.vo

data class ChannelFound(
    var id: String,
    var name: String,
    var state: String,
    var position: String?
) {
}
