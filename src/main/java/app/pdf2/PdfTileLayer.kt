package app.pdf2

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache

/** The drawn pages of the open issue, kept while the reader is open. */
class PdfTileLayer {
    companion object {
        private val bitmaps = object : LruCache<String, Bitmap>(32 * 1024 * 1024) {
            override fun sizeOf(key: String, value: Bitmap) = value.byteCount
        }

        /** Page [key]'s bitmap, drawn by [render] when it is not kept. */
        fun bitmap(key: String, render: () -> Bitmap): Bitmap =
            bitmaps.get(key) ?: render().also { bitmaps.put(key, it) }

        /** Frees the drawn pages once the reader closes. */
        fun release(context: Context) {
            bitmaps.evictAll()
        }
    }
}
