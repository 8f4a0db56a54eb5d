/*
 * Mutable value record for a device entry; its room fields and parent id may be null.
 */
package com.dalsaro.smarthome.vo

data class DeviceScript (
    var id:Int,
    var name:String,
    var type:String,
    var status:String,
    var roomId:Int?,
    var roomName:String?,
    var show:Boolean,
    var parentId:Int?)
