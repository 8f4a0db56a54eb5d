package unnamed

import com.dalsaro.smarthome.model.TVChanel

/** Orders media sources by name, case ignored. */
class TVChanelComparator : Comparator<TVChanel> {
    override fun compare(a: TVChanel, b: TVChanel) = a.name.compareTo(b.name, ignoreCase = true)
}
