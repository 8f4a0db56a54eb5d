/*
 * Room database table row for a saved air-conditioner setting, linked to its channel through
 * channelId.
 */
package com.dalsaro.smarthome.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ACSaved (
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var temperature: Float,
    var operation: String,
    var fan: String,
    var channelId: Int
)
