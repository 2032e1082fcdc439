package drawable

import android.graphics.drawable.ColorDrawable

/** A plain colour of the page's size, shown until the page is drawn. */
class ColorPlaceholderDrawable(color: Int, private val width: Int, private val height: Int) : ColorDrawable(color) {
    override fun getIntrinsicWidth() = width
    override fun getIntrinsicHeight() = height
}
