package com.dalsaro.smarthome.model.vo

/**
 * What a Wi-Fi device reports about itself: its MQTT settings, hardware and firmware build, model and
 * addresses. build is null when the device does not report one.
 */
data class WifiDeviceInfo(var mqtt: MQTT,
                          var hardware: String,
                          var build: Int?,
                          var model: String,
                          var ip: String,
                          var mac: String,
                          var netid: String,
                          var version: String)
