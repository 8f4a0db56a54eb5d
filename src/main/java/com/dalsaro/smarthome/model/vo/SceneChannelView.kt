package com.dalsaro.smarthome.model.vo

/**
 * Every field is a non-null String, including state, which is text rather than a Boolean.
 */
data class SceneChannelView(var state: String, // state of channel
                            var key: String, // Key of Channel
                            var type: String, // Type of Channel
                            var id: String, // ID of Channel
                            var netid: String) // Netid of Device
