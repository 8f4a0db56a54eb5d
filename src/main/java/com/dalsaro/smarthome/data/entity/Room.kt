package com.dalsaro.smarthome.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Room (
    var name: String,
    var wallpaper : String
){
    /**
     * Outside the constructor, so equality and copy ignore id.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
