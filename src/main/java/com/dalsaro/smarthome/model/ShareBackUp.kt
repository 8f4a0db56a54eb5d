/*
 * Immutable record of a shared backup's owner and download link.
 */
package com.dalsaro.smarthome.model

data class ShareBackUp constructor(
    val ownerName: String,
    val ownerEmail: String,
    val linkDownload: String
)
