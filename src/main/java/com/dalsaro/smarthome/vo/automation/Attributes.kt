package com.dalsaro.smarthome.vo.automation

/**
 * Holds a source and target channel, a name, a full flag and a type string.
 */
data class Attributes(
    var source: ChannelAutomation,
    var target: ChannelAutomation,
    var name: String,
    var full: Boolean,
    var type: String
)
