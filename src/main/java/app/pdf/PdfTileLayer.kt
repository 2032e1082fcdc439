/*
 * draw runs on each frame of the zoom view and records the view as host. For each page shown, it
 * either paints that page's tile bitmap through the zoom matrix or creates the tile and starts its
 * load. A load goes through the assets repository with a UI-thread listener. Its success stores
 * the bitmap and invalidates the host, so the next frame paints it. tilesByPage and loadOrder
 * together cap how many pages are kept, and destroy unloads every tile and lets go of the view.
 * The companion's byte-bounded cache is separate from the tiles.
 */
package app.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.util.LruCache
import android.util.SparseArray
import android.view.View
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.feature.zoom.PdfZoomView
import com.evdarix.onereader.feature.zoom.view.ZoomView
import com.evdarix.onereader.repository.BaseListener
import lifecycle.Destroyable
import pdf.loader.AssetsRepository
import pdf.loader.UiThreadListener

/**
 * The pages' PDF drawings over a zoomed page view: once the view zooms in, each shown page is
 * drawn from its PDF (at most [maxTiles] pages kept) and laid over the page image. Only the current
 * page view loads any.
 */
class PdfTileLayer(
    private val maxTiles: Int,
    var isCurrentZoomView: Boolean,
    private val assetsRepository: AssetsRepository?,
    private val onError: (ReaderError) -> Unit,
) : ZoomView.Renderer, Destroyable {

    /** One page's drawing. */
    class Tile(val page: Int) {
        /**
         * Set only by a successful load; draw paints a tile only when this is true.
         */
        var loaded = false
        var bitmap: Bitmap? = null
        /**
         * Kept so unloadTile can cut the listener off from a result that arrives later.
         */
        var request: UiThreadListener<Bitmap>? = null
    }

    var hostView: View? = null
    val tilesByPage = SparseArray<List<Tile>>()
    /**
     * Page numbers in the order their loads began, oldest first, used to choose which page to
     * drop.
     */
    private val loadOrder = ArrayList<Int>()

    override fun draw(canvas: Canvas, view: ZoomView, zoomMatrix: Matrix) {
        hostView = view
        // At or below minimum scale nothing is laid over, and the plain page image shows.
        if (!isCurrentZoomView || view.scale <= view.minimumScale) return
        val pages = (view as? PdfZoomView)?.let { listOfNotNull(it.firstPage, it.secondPage) }.orEmpty()
        val d = view.drawable ?: return
        var left = 0
        pages.forEach { page ->
            val tile = tilesByPage[page.number]?.firstOrNull() ?: Tile(page.number).also { load(it) }
            // Two pages share the drawable's width in proportion to their own widths. With widths
            // 600 and 400 and a 2000 px drawable, the first gets 1200 and the second 800.
            val width = if (pages.size == 2) d.intrinsicWidth * page.width.toInt() / pages.sumOf { it.width.toInt() } else d.intrinsicWidth
            // A recycled bitmap is skipped.
            tile.bitmap?.takeIf { tile.loaded && !it.isRecycled }?.let { bitmap ->
                canvas.save()
                canvas.concat(zoomMatrix)
                canvas.drawBitmap(bitmap, null, Rect(left, 0, left + width, d.intrinsicHeight), null)
                canvas.restore()
            }
            // left advances even when nothing was painted, so the second page keeps its place.
            left += width
        }
    }

    private fun load(tile: Tile) {
        val repository = assetsRepository ?: return
        // At the cap, the earliest started page is dropped. If loadOrder is empty, the sparse
        // array's first key is used, which is its smallest page number.
        if (tilesByPage.size() >= maxTiles) {
            val oldest = loadOrder.removeFirstOrNull() ?: tilesByPage.keyAt(0)
            tilesByPage[oldest]?.forEach(::unloadTile)
            tilesByPage.remove(oldest)
        }
        // The tile is registered before the context check, so it counts toward the cap even if no
        // request is made.
        tilesByPage.put(tile.page, listOf(tile))
        loadOrder.add(tile.page)
        val context = hostView?.context ?: return
        tile.request = UiThreadListener(object : BaseListener<Bitmap> {
            override fun onSuccessListener(result: Bitmap) {
                tile.bitmap = result
                tile.loaded = true
                hostView?.postInvalidate()
            }

            // A failure goes to onError; the tile stays unloaded and is not asked for again while
            // it is kept.
            override fun onFailure(error: ReaderError) = onError(error)
        })
        repository.loadPage(context, tile.page, tile.request!!)
    }

    /**
     * Drops the request's listener and the bitmap so the tile no longer receives a result.
     */
    fun unloadTile(tile: Tile) {
        tile.request?.listener = null
        tile.request = null
        tile.bitmap = null
    }

    override fun destroy() {
        for (i in 0 until tilesByPage.size()) tilesByPage.valueAt(i).forEach(::unloadTile)
        tilesByPage.clear()
        loadOrder.clear()
        hostView = null
    }

    companion object {
        /**
         * Capped at 32 MiB, measured in bitmap bytes, and shared by every layer.
         */
        private val bitmaps = object : LruCache<String, Bitmap>(32 * 1024 * 1024) {
            override fun sizeOf(key: String, value: Bitmap) = value.byteCount
        }

        /** Page [key]'s drawing, made by [render] when it is not kept. */
        fun bitmap(key: String, render: () -> Bitmap): Bitmap =
            bitmaps.get(key) ?: render().also { bitmaps.put(key, it) }

        /** Drops the kept drawings (a retry draws the pages again). */
        fun clearCaches(context: Context) {
            bitmaps.evictAll()
        }

        /** Frees the drawn pages once the reader closes. */
        fun release(context: Context) {
            bitmaps.evictAll()
        }
    }
}
