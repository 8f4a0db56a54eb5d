package unnamed

import android.widget.EditText

object EditTextHelper {
    /** The field's text without surrounding blanks; name is the field's, for the message when it is missing. */
    @JvmStatic
    fun textOf(field: EditText?, name: String): String = requireNotNull(field) { name }.text.toString().trim()
}
