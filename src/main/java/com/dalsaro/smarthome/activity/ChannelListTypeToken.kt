/*
 * Gives Gson the full generic list type for parsing channel arrays.
 */
package com.dalsaro.smarthome.activity

import com.google.gson.reflect.TypeToken
import com.dalsaro.smarthome.data.entity.Channel

class ChannelListTypeToken : TypeToken<ArrayList<Channel>>()
