package com.dalsaro.smarthome.vo.automation

import java.util.ArrayList

/**
 * Carries a path, a list of Header pairs and content as one string.
 */
data class Request(
    var path: String,
    var headers: ArrayList<Header>,
    var content: String
)
