/*
 * Mutable video record in which only permalinkUrl and createdTime may be null.
 */
package com.dalsaro.smarthome.model

data class Video(
    var id: String,
    var picture: String,
    var length: Double,
    var permalinkUrl: String?,
    var source: String,
    var description: String,
    var createdTime: String?
)
