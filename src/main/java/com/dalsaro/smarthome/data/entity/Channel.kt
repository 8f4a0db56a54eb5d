/*
 * Room database table row for a device channel, linked by integer ids to a device and, when roomId
 * is non-null, to a room.
 */
package com.dalsaro.smarthome.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Channel (
    var name: String,
    var roomId: Int?,
    var type: String,
    var chanelId: String,
    var deviceId: Int,
    var status: String,
    var show :Boolean,
    var attributes: String?,
    var priority :Int? = null,
    var priorityHome:Int? =null
    ){
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
