/*
 * Mutable switch record whose parent id and channel id are required, while room fields and checked
 * may be null.
 */
package com.dalsaro.smarthome.vo

data class Switch (
    var id:Int,
    var name:String,
    var status:String,
    var roomId:Int?,
    var roomName:String?,
    var parentId:Int,
    var channelId:String,
    var checked:Boolean?)
