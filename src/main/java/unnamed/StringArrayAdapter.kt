package unnamed

import android.content.Context
import android.widget.ArrayAdapter
import com.dalsaro.smarthome.R

/** A spinner's entries from a string array, which callers read back as items. */
class StringArrayAdapter(context: Context, @JvmField val items: Array<String>) :
    ArrayAdapter<String>(context, R.layout.spinner_item, items)
