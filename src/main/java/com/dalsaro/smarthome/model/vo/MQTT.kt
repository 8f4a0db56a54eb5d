package com.dalsaro.smarthome.model.vo

/**
 * All four fields are mutable and take part in the generated equals and hashCode.
 */
data class MQTT(var broker: String, // MQTT Cloud Address
                var port: Int, // MQTT Cloud Port
                var username: String, // Username of account
                var password: String) // Password of account
