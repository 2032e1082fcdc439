/*
 * Shows one PDF page, or two pages side by side as a spread, in a zoomable view. It starts with a
 * colored placeholder sized to the pages, swaps in bitmaps loaded through the assets repository,
 * and then installs tile and background renderers. loadPages drives this: it sets the scale
 * limits, places the placeholder and sends one request for each non-null page. For a spread, each
 * success stores its bitmap, and refreshSpread runs once both are present. Failures rerun
 * loadPages after a delay while the shared retriesLeft counter lasts, and destroy makes later
 * callbacks do nothing until loadPages runs again.
 */
package com.evdarix.onereader.feature.zoom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.util.keyIterator
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.feature.zoom.view.ZoomView
import com.evdarix.onereader.repository.BaseListener
import fr.torrolix.corsematin.R
import pdf.loader.AssetsRepository
import pdf.loader.UiThreadListener
import lifecycle.Destroyable
import animation.BoxBlinkAnimation
import drawable.ColorPlaceholderDrawable
import drawable.DualBitmapDrawable
import app.pdf.PdfTileLayer
import tiles.ResultFlow
import renderers.BackgroundRenderer
import renderers.BoxRenderer
import kotlin.math.roundToInt

class PdfZoomView(
        context: Context,
        attrs: AttributeSet
) : ZoomView(context, attrs, 0), Destroyable {

    /**
     * Must be set before loadPages when firstPage is non-null, because the first page request
     * dereferences it with !!.
     */
    var assetsRepository: AssetsRepository? = null
    var longPressEnabled = false

    var firstPage: Page? = null
    var secondPage: Page? = null
    var firstPageRequest: UiThreadListener<Bitmap>? = null
    var secondPageRequest: UiThreadListener<Bitmap>? = null
    /**
     * Returns null once the bitmap is recycled, so the null checks and refreshSpread treat a
     * recycled bitmap as not yet loaded.
     */
    var mFirstLdBitmap: Bitmap? = null
        get() = if (field?.isRecycled == true) null else field
    var mSecondLdBitmap: Bitmap? = null
        get() = if (field?.isRecycled == true) null else field

    var destroyed = false
        private set
    private val maxRetries = 3
    /**
     * Shared by both page requests' failure handlers, and nothing in this class resets it, so the
     * retries are spent across both pages and every reload.
     */
    var retriesLeft = maxRetries

    var listener: BaseListener<Unit>? = null

    /**
     * Passed to each PdfTileLayer that resetRenderers creates, so new layers start in the current
     * active state.
     */
    var currentZoomView = true

    /**
     * Runs only once until loadPages clears the flag; it iterates a copy of renderers so removing
     * entries does not disturb the loop.
     */
    override fun destroy() {
        Log.e("PdfZoomView", "destroy #${firstPage?.number}/#${secondPage?.number}; $destroyed")
        if (destroyed) return

        destroyed = true

        // Destroy and detach every renderer
        ArrayList(renderers).forEach { renderer ->
            if (renderer is Destroyable) renderer.destroy()
            renderers.remove(renderer)
        }
    }

    /**
     * Changes only tile layers whose flag differs. Becoming current just schedules a redraw, while
     * leaving current unloads every tile of every page and marks it not loaded.
     */
    fun applyCurrentZoom(isCurrent: Boolean) {
        currentZoomView = isCurrent
        ArrayList(renderers).forEach { renderer ->
            if (renderer is PdfTileLayer) {
                // Returns from this lambda call only, so the loop moves on to the next renderer.
                if (renderer.isCurrentZoomView == isCurrent) return@forEach
                renderer.isCurrentZoomView = isCurrent
                if (isCurrent) renderer.hostView?.postInvalidate()
                else {
                    renderer.tilesByPage.keyIterator().forEach { page ->
                        val visibleTiles = renderer.tilesByPage[page]
                        visibleTiles.forEach {
                            renderer.unloadTile(it)
                            it.loaded = false
                        }
                    }
                    renderer.hostView?.postInvalidate()
                }
            }
        }
    }

    /**
     * Removes the old tile and background layers before adding new ones, so repeated calls do not
     * stack layers; other renderers such as BoxRenderer stay.
     */
    fun resetRenderers() {
        renderers.filterIsInstance<PdfTileLayer>().forEach { renderers.remove(it) }
        renderers.filterIsInstance<BackgroundRenderer>().forEach { renderers.remove(it) }

        // 4 tiles on devices whose smallest width is over 600dp, otherwise 5.
        val maxTiles = if (context.resources.configuration.smallestScreenWidthDp > 600) 4 else 5

        renderers.add(
                PdfTileLayer(
                        maxTiles,
                        currentZoomView,
                        assetsRepository,
                        onError = {
                            listener?.onFailure(it)
                        }
                )
        )

        val color = ContextCompat.getColor(context, R.color.or_background_color)
        renderers.add(BackgroundRenderer(color))
    }

    fun loadPages() {
        // Clearing the flag lets a destroyed view load again, and it lets the delayed retries
        // below proceed.
        destroyed = false
        val width = width
        val height = height

        minimumScale = 1F

        scaleType = ImageView.ScaleType.FIT_CENTER

        val scale = if (context.resources.configuration.smallestScreenWidthDp > 600) 3 else 4

        maximumScale = ResultFlow.ResultFlowFactory.scaleForLevel(scale)
        // If scaleForLevel returned 8, mediumScale would be (8 - 1) * 0.5 = 3.5.
        mediumScale = (ResultFlow.ResultFlowFactory.scaleForLevel(scale) - 1F) * 0.5F

        // Scale limits are set even when there is no page; only the placeholder and requests are
        // skipped.
        if (firstPage == null && secondPage == null) return

        val color = ContextCompat.getColor(context, R.color.or_page_view_holder_color)

        // A single first page numbered 1 matches no branch and gets no placeholder.
        when {
            firstPage != null && secondPage != null -> {
                var firstWidth = firstPage!!.width.toFloat()
                var firstHeight = firstPage!!.height.toFloat()

                var secondWidth = secondPage!!.width.toFloat()
                val secondHeight = secondPage!!.height.toFloat()

                // Bring both pages to the same height before placing them side by side
                if (firstHeight < secondHeight) {
                    val r = secondHeight / firstHeight
                    firstWidth *= r
                    firstHeight *= r
                } else if (firstHeight > secondHeight) {
                    val r = firstHeight / secondHeight
                    secondWidth *= r
                }

                val fullWidth = firstWidth + secondWidth
                val placeholder = ColorPlaceholderDrawable(color, fullWidth.roundToInt(), firstHeight.roundToInt())
                setImageDrawable(placeholder)
            }

            firstPage == null -> {
                val placeholder = ColorPlaceholderDrawable(color, secondPage!!.width.roundToInt(), secondPage!!.height.roundToInt())
                setImageDrawable(placeholder)
            }

            firstPage!!.number != 1 -> {
                val placeholder = ColorPlaceholderDrawable(color, firstPage!!.width.roundToInt(), firstPage!!.height.roundToInt())
                setImageDrawable(placeholder)
            }
        }

        if (firstPage != null) {
            firstPageRequest = UiThreadListener(object : BaseListener<Bitmap> {

                override fun onSuccessListener(result: Bitmap) {
                    val bitmap = result

                    if (!destroyed) {
                        // In a spread, the page size is replaced by the bitmap's pixel size.
                        // Whichever of the two requests finishes last calls refreshSpread.
                        if (secondPage != null) {
                            mFirstLdBitmap = bitmap
                            firstPage?.width = bitmap.width.toFloat()
                            firstPage?.height = bitmap.height.toFloat()
                            if (mSecondLdBitmap != null) refreshSpread()
                        } else {
                            setImageDrawable(BitmapDrawable(resources, bitmap))
                            listener?.onSuccessListener(Unit)
                            resetRenderers()
                            postInvalidate()
                        }
                    }
                }

                override fun onFailure(readerError: ReaderError) {
                    if (destroyed) return
                    // Only the first failure, while the counter is still full, rebuilds the
                    // renderers.
                    if (retriesLeft == maxRetries) {
                        resetRenderers()
                        postInvalidate()
                    }
                    // The check uses the value before the decrement, so with maxRetries 3, three
                    // failures each schedule a full reload of both pages and the fourth is
                    // reported.
                    if (retriesLeft-- > 0) {
                        Log.i("PdfZoomView", "Try again...")
                        // Only this first-page handler clears the tile caches before retrying.
                        PdfTileLayer.clearCaches(context)

                        // The retry waits one second on the main thread and is dropped if the view
                        // was destroyed in the meantime.
                        Handler(Looper.getMainLooper()).postDelayed(
                                { if (!destroyed) loadPages() },
                                1000L
                        )
                    } else {
                        listener?.onFailure(readerError)
                    }
                }
            })
            assetsRepository!!.loadPage(context, firstPage!!.number, firstPageRequest!!)
        }
        if (secondPage != null) {
            secondPageRequest = UiThreadListener(object : BaseListener<Bitmap> {

                override fun onSuccessListener(result: Bitmap) {
                    val bitmap = result

                    if (!destroyed) {
                        mSecondLdBitmap = bitmap
                        secondPage?.width = bitmap.width.toFloat()
                        secondPage?.height = bitmap.height.toFloat()

                        if (mFirstLdBitmap != null) refreshSpread()
                    }
                }

                override fun onFailure(readerError: ReaderError) {
                    if (destroyed) return

                    // Uses the same counter as the first page but does not rebuild renderers or
                    // clear caches.
                    if (retriesLeft-- > 0) {
                        Log.i("PdfZoomView", "Try again...")

                        Handler(Looper.getMainLooper()).postDelayed(
                                { if (!destroyed) loadPages() },
                                1000L
                        )
                    } else {
                        listener?.onFailure(readerError)
                    }
                }
            })
            // Unlike the first request, a null repository here skips the load instead of throwing.
            secondPageRequest?.let { assetsRepository?.loadPage(context, secondPage!!.number, it) }
        }
    }

    /**
     * The dual drawable is set only when both bitmaps are present and not recycled, but the
     * listener, renderer reset and redraw happen either way.
     */
    fun refreshSpread() {
        if (mFirstLdBitmap != null && mSecondLdBitmap != null) {
            setImageDrawable(DualBitmapDrawable(mFirstLdBitmap!!, mSecondLdBitmap!!))
        }
        listener?.onSuccessListener(Unit)
        resetRenderers()
        postInvalidate()
    }

    /**
     * The animation object is created only when the first blink starts.
     */
    private val boxBlinkAnimationHolder = lazy { BoxBlinkAnimation() }
    private val boxBlinkAnimation: BoxBlinkAnimation get() = boxBlinkAnimationHolder.value

    /**
     * Does nothing when there is no BoxRenderer or it has no boxes.
     */
    fun startBoxBlinkAnimation() {
        Log.e("PdfZoomView", "startBoxBlinkAnimation :: ${firstPage?.number}")
        val boxRenderer = renderers.find { it is BoxRenderer } as BoxRenderer?
        val boxes = boxRenderer?.boxes
        if (boxRenderer == null || boxes.isNullOrEmpty()) return

        boxBlinkAnimation.startAnimation(
            BoxBlinkUpdate(
                boxRenderer,
                this
            )
        )
    }
    /**
     * Maps each animation fraction to a blink alpha from 0 to 100 and redraws the view, so each
     * animation step shows up on screen.
     */
    class BoxBlinkUpdate(
        private val boxRenderer: BoxRenderer,
        private val zoomView: PdfZoomView
    ) : Function1<Float, Unit> {
        override fun invoke(fraction: Float) {
            // toInt truncates, so a fraction of 0.257 gives alpha 25.
            val value = (fraction * 100).toInt()
            boxRenderer.blinkAlpha = value
            zoomView.postInvalidate()
        }
    }

    private companion object {
        const val DEFAULT_INT =  0
    }
}
