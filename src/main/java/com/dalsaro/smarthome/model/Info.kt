/*
 * Mutable record of six strings, compared field by field as data-class equality.
 */
package com.dalsaro.smarthome.model

data class Info(var model: String, var version: String, var netid: String, var mac: String, var key: String, var code: String)
