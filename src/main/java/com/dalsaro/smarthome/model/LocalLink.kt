/*
 * Immutable link from a local index to a remote index and id, enabled stored as Int.
 */
package com.dalsaro.smarthome.model

data class LocalLink( val local_index: Int, val remote_index: Int,
                      val remote_id: String,  val enabled: Int)
