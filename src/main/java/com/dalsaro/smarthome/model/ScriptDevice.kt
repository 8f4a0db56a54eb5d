/*
 * Pairs a nullable name with a list of ChannelSelect entries.
 */
package com.dalsaro.smarthome.model

import com.dalsaro.smarthome.vo.ChannelSelect

data class ScriptDevice(var name: String?, var channel: List<ChannelSelect>)
