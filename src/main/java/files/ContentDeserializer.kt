package files

import android.net.Uri
import java.io.File

object ContentDeserializer {
    /** The file a file:// [uri] names. */
    fun toFile(uri: Uri): File = File(requireNotNull(uri.path) { "No path in $uri" })
}
