/*
 * Links a scene id to a channel id and that channel's status string.
 */
package com.dalsaro.smarthome.data.entity

data class SceneStatus (var sceneId: Int, var channelId: Int, var channelStatus: String) {
}
