package unnamed

import android.content.Context
import android.net.Uri
import java.io.File

/** A file path for a picked or taken image, for the room's wallpaper. */
object PathUtil {
    /** The file's own path; content from another app is copied into the app's files first. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == null || uri.scheme == "file") return uri.path ?: ""
        val file = File(context.filesDir, "wallpaper_" + System.currentTimeMillis() + ".jpg")
        val input = context.contentResolver.openInputStream(uri) ?: return ""
        input.use { file.outputStream().use { out -> it.copyTo(out) } }
        return file.path
    }
}
