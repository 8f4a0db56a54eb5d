package unnamed

import java.util.Locale

object StringUtil {
    /** A sensor reading as shown: whole numbers without decimals, others with one ("27.5", "61"). */
    @JvmStatic
    fun formatValue(value: Float): String =
        if (value % 1f == 0f) value.toInt().toString() else String.format(Locale.US, "%.1f", value)
}
