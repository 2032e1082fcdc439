/*
 * Maps a URI to a File only when the URI is not inline, has no scheme or the file scheme, and has
 * an absolute path with at least one segment. Every other URI gives null.
 */
package mappers

import android.net.Uri
import java.io.File
import mapping.MapperContext
import util.UriUtils

internal class FileUriMapper : Mapper<Uri, File?> {

    override fun map(data: Uri, context: MapperContext): File? {
        return if (UriUtils.isInline(data)) {
            null
        } else if (data.scheme == null || data.scheme == "file") {
            if ((data.path ?: "").startsWith('/') && data.pathSegments.firstOrNull() != null) {
                if (data.scheme == "file") {
                    val path = data.path
                    path?.let { File(it) }
                } else {
                    // With no scheme, the whole URI string is used as the path. For example,
                    // /sdcard/a.txt gives File("/sdcard/a.txt").
                    File(data.toString())
                }
            } else {
                null
            }
        } else {
            null
        }
    }
}
