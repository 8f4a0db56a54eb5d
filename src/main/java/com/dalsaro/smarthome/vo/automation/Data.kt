package com.dalsaro.smarthome.vo.automation

import java.util.ArrayList

/**
 * Groups string conditions and a list of actions under one Trigger.
 */
data class Data(
    var conditions: ArrayList<String>,
    var actions: ArrayList<Action>,
    var trigger: Trigger
)
