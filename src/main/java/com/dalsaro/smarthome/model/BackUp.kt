/*
 * Immutable data class pairing a backup's name with its download link.
 */
package com.dalsaro.smarthome.model

data class BackUp(val name: String,val linkDownload: String)
