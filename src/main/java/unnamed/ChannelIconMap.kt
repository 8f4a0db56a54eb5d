package unnamed

import com.dalsaro.smarthome.R

/** Icons of the media sources that have one, by name in lower case without underscores. */
class ChannelIconMap {
    val icons: Map<String, Int> = mapOf("tv" to R.drawable.ic_tv)
}
