/*
 * Immutable record of netid, entity_id and name, with nullable api_password and access_token.
 */
package com.dalsaro.smarthome.model

data class ZigbeeName(
    val netid: String,
    val entity_id: String,
    val name: String,
    val api_password: String?,
    val access_token: String?
)
