/*
 * Titled group holding a mutable ArrayList of AutomationData with netid and key strings.
 */
package com.dalsaro.smarthome.vo

data class AutomationItem(
    var title: String,
    var type: String,
    var listData : ArrayList<AutomationData>,
    var netid: String,
    var key: String
) {
}
