/*
 * Room database table row for a device, with an optional room link and nullable ordering fields.
 */
package com.dalsaro.smarthome.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Device (
    var name :String,
    var netid : String,
    var keyDevice : String,
    var token : String?,
    var roomId: Int?,
    var type :String,
    var status :String,
    var model : String,
    var mac : String,
    var version :String,
    var show :Boolean,
    var priority :Int ? = null,
    var priorityHome:Int? =null
){
    /**
     * Declared outside the constructor, so the data-class equals, hashCode and copy ignore id, and
     * 0 lets Room assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0
}
