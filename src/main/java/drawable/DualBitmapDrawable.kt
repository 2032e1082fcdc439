/*
 * Draws two bitmaps as one spread. The second is scaled to the first's height, and the bounds are
 * split between them in proportion to their widths.
 */
package drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/** Two pages side by side (a spread), both at the first page's height. */
class DualBitmapDrawable(private val first: Bitmap, private val second: Bitmap) : Drawable() {
    /**
     * For example, a first page 600x900 beside an 800x1200 second page gives 800*900/1200 = 600.
     */
    private val secondWidth get() = second.width * first.height / second.height

    override fun getIntrinsicWidth() = first.width + secondWidth
    override fun getIntrinsicHeight() = first.height

    override fun draw(canvas: Canvas) {
        val b = bounds
        // This is the first page's share of the bounds' width, using integer division; the second
        // page takes the remainder, so the two fill the bounds exactly.
        val w = b.width() * first.width / intrinsicWidth
        canvas.drawBitmap(first, null, Rect(b.left, b.top, b.left + w, b.bottom), null)
        canvas.drawBitmap(second, null, Rect(b.left + w, b.top, b.right, b.bottom), null)
    }

    override fun setAlpha(alpha: Int) = Unit
    override fun setColorFilter(colorFilter: ColorFilter?) = Unit
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.OPAQUE
}
