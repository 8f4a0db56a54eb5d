/*
 * Mutable value record of a device's identifying strings, where only the token may be null.
 */
package com.dalsaro.smarthome.vo

data class DeviceState (
    var type:String,
    var netid:String,
    var keyDevice:String,
    var token:String?)
