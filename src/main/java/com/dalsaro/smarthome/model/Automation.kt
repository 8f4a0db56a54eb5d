/*
 * Mutable automation record whose seven Int fields all default to zero.
 */
package com.dalsaro.smarthome.model

data class Automation(
    var index:Int= 0,
    var set :Int = 0,
    var enabled :Int= 0,
    var time  :Int= 0,
    var recurrent :Int = 0,
    var mask :Int = 0,
    var state :Int = 0)
