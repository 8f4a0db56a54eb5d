package com.dalsaro.smarthome.vo.automation

/**
 * Identifies a channel by entity and device ids, with a trigger state that may be null.
 */
data class ChannelAutomation(
    var entity_id: String,
    var trigger_state: String?,
    var device_id: String
)
