/*
 * Mutable pairing of an entity_id string with an ha_id string.
 */
package com.dalsaro.smarthome.model

data class HAChannel (var entity_id:String,var ha_id : String)
