package com.dalsaro.smarthome.vo.automation

/**
 * Binds one Request to a device id string for an Action.
 */
data class Target(
    var request: Request,
    var device_id: String
)
