package com.dalsaro.smarthome.model.vo

/**
 * isChecked is a var included in equals, so toggling it changes the hashCode.
 */
data class UpdateWifiDevice(var name: String, // Device name
                            var netid: String, // Device netid
                            var key: String, // Device key
                            var linkDownload: String, // Download link
                            var isChecked: Boolean) // Checked state
