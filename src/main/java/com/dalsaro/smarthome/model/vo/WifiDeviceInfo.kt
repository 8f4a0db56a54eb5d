package com.dalsaro.smarthome.model.vo

/**
 * What a Wi-Fi device reports about itself: its MQTT settings, hardware and firmware build, model and
 * addresses. build is null when the device does not report one. Sent with only mqtt set (the
 * others null, which Gson leaves out), it is the body of an MQTT settings change.
 */
data class WifiDeviceInfo(var mqtt: MQTT,
                          var hardware: String? = null,
                          var build: Int? = null,
                          var model: String? = null,
                          var ip: String? = null,
                          var mac: String? = null,
                          var netid: String? = null,
                          var version: String? = null)
