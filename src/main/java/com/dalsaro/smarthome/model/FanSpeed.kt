/*
 * Immutable wrapper holding a single fan speed name as a string.
 */
package com.dalsaro.smarthome.model

data class FanSpeed (val name: String)
