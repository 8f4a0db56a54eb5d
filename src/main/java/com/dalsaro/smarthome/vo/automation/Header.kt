package com.dalsaro.smarthome.vo.automation

/**
 * A mutable name and value string pair, collected into Request headers.
 */
data class Header(
    var name: String,
    var value: String
)
