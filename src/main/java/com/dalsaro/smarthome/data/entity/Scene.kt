/*
 * Holds a scene's mutable fields as a data class, keeping id outside the generated equality.
 */
package com.dalsaro.smarthome.data.entity

data class Scene(
    var name: String,
    var roomId: Int?,
    var show: Boolean,
    var type:String,
    var status:String,
    var priority:Int? = null,
    var priorityHome:Int? = null
){
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and a
     * copy starts with id 0.
     */
    var id:Int = 0
}
