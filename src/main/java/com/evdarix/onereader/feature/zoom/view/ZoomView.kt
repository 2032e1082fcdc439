package com.evdarix.onereader.feature.zoom.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that zooms (pinch between [minimumScale] and [maximumScale], double tap to
 * [mediumScale] and back) and pans, with [renderers] drawn over it in the zoomed frame.
 */
open class ZoomView(context: Context, attrs: AttributeSet?, defStyle: Int) : AppCompatImageView(context, attrs, defStyle), ZoomInteraction {

    /** Something drawn over the image; [zoomMatrix] maps the drawable's frame to the view. */
    interface Renderer {
        fun draw(canvas: Canvas, view: ZoomView, zoomMatrix: Matrix)
    }

    val renderers: MutableList<Any> = ArrayList()
    var minimumScale = 1f
    var mediumScale = 2f
    var maximumScale = 4f

    /** The zoom over the fitted image, 1 when not zoomed. */
    var scale = 1f
        private set
    private var panX = 0f
    private var panY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomTo(scale * detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            zoomTo(if (scale < mediumScale) mediumScale else minimumScale, e.x, e.y)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (scale <= minimumScale) return false
            panX -= distanceX
            panY -= distanceY
            apply()
            return true
        }
    })

    /** Zooms to [target] (kept between the minimum and maximum) around the point ([x], [y]). */
    fun zoomTo(target: Float, x: Float, y: Float) {
        val next = target.coerceIn(minimumScale, maximumScale)
        val factor = next / scale
        panX = x - (x - panX) * factor
        panY = y - (y - panY) * factor
        scale = next
        if (scale <= minimumScale) { panX = 0f; panY = 0f }
        apply()
    }

    /** The matrix from the drawable's frame to the view: fitted, then zoomed and panned. */
    fun zoomMatrix(): Matrix {
        val d = drawable ?: return Matrix()
        val fit = Matrix().apply {
            setRectToRect(RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()), RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        }
        return fit.apply { postScale(scale, scale); postTranslate(panX, panY) }
    }

    private fun apply() {
        if (drawable != null && width > 0) {
            scaleType = ScaleType.MATRIX
            imageMatrix = zoomMatrix()
        }
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val matrix = zoomMatrix()
        ArrayList(renderers).forEach { (it as? Renderer)?.draw(canvas, this, matrix) }
    }
}
