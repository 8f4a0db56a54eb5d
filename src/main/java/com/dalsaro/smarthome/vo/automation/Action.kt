/*
 * Pairs a Target with a free-form type string; every field is mutable.
 */
package com.dalsaro.smarthome.vo.automation

data class Action(
    var target: Target,
    var type: String
)
