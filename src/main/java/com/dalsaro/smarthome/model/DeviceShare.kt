/*
 * Shareable device entry with id, name and type, checked by default.
 */
package com.dalsaro.smarthome.model

data class DeviceShare(
    var id:Int,
     var name: String,
     var type : String,
     var isChecked :Boolean =true
)
