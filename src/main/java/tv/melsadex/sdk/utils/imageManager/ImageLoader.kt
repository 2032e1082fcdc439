/*
 * Starts image requests: a string path is parsed into a Uri, and each load call returns a new
 * ImageRequestHandler that holds this loader and that Uri.
 */
package tv.melsadex.sdk.utils.imageManager

import android.content.Context
import android.net.Uri

internal class ImageLoader private constructor(builder: Builder) {

    /**
     * The builder's context, which into() loads with.
     */
    val context: Context = builder.context

    val listener: Listener? = null

    class Builder(val context: Context)

    interface Listener

    fun load(path: String): ImageRequestHandler {
        return load(Uri.parse(path))
    }

    fun load(uri: Uri): ImageRequestHandler {
        return ImageRequestHandler(this, uri)
    }
}
