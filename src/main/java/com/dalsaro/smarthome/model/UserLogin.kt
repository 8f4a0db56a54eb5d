/*
 * Immutable login record in which only phone and country may be null.
 */
package com.dalsaro.smarthome.model

data class UserLogin(
    val email: String,
    val name: String,
    val phone: String?,
    val country: String?,
    val token: String
)
