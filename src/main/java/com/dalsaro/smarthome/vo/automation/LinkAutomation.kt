package com.dalsaro.smarthome.vo.automation

import java.util.ArrayList

/**
 * Combines a list of Data, its Attributes and an enabled flag; the id may be null.
 */
data class LinkAutomation(
    var id: String?,
    var data: ArrayList<Data>,
    var attributes: Attributes,
    var enabled: Boolean
)
