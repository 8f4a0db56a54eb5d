/*
 * Mutable device record holding attributes as one string, plus a checked flag.
 */
package com.dalsaro.smarthome.model

data class HADevice(
    var friendly_name: String,
    var attributes: String,
    var entity_id: String,
    var state: String,
    var checked: Boolean,
    var deviceType: String,
)
