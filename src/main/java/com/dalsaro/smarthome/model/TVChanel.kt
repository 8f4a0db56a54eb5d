/*
 * Holds one mutable channel name, so data-class equality compares only that name.
 */
package com.dalsaro.smarthome.model

data class TVChanel(
    var name: String
)
