package tv.melsadex.sdk.utils.imageManager

import android.content.Context
import android.net.Uri

internal class ImageLoader private constructor(builder: Builder) {

    /**
     * Must be assigned before any into() call, or reading it throws.
     */
    lateinit var context: Context
        private set

    /**
     * Always null.
     */
    val listener: Listener? = null

    class Builder

    interface Listener

    fun load(path: String): ImageRequestHandler {
        return load(Uri.parse(path))
    }

    fun load(uri: Uri): ImageRequestHandler {
        return ImageRequestHandler(this, uri)
    }
}
