/*
 * Mutable automation record whose description and data may be null.
 */
package com.dalsaro.smarthome.vo

data class AutomationData(
    var name: String,
    var description: String?,
    var enabled: Boolean,
    var entity_id:String,
    var data: String?,
    var deviceId: Int
){
}
