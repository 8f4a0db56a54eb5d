package com.dalsaro.smarthome.vo.automation

/**
 * Names the source ChannelAutomation and a type string for a Data entry.
 */
data class Trigger(
    var source: ChannelAutomation,
    var type: String
)
