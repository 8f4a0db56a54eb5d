/*
 * Data class with Int id, name and type strings, and a nullable parentId.
 */
package com.dalsaro.smarthome.vo

data class DeviceIcon(
    var id: Int,
    var name: String,
    var type: String,
    var parentId: Int?
) {


}
