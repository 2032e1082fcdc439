// Stand-ins for the consent SDK's notice view helpers (not in the tree): ViewUtils (margins and
// elevation of the notice's views) and UrlMovementMethod (the notice text's links: a link the
// handler takes is not opened).
package io.didomi.sdk

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

internal object ViewUtils {
    fun setMargins(view: View, startRes: Int, topRes: Int, endRes: Int, bottomRes: Int) =
        view.setMargins(startRes, topRes, endRes, bottomRes)

    /** The dark theme's buttons stand apart from each other. */
    fun applyMargin(view: View) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = (BUTTON_MARGIN_DP * view.resources.displayMetrics.density).toInt()
            view.layoutParams = it
        }
    }

    fun removeElevation(view: View) {
        view.elevation = 0f
        view.stateListAnimator = null
    }

    private const val BUTTON_MARGIN_DP = 8
}

internal class UrlMovementMethod(private val onUrlClicked: (String) -> Boolean) : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val layout = widget.layout
            val line = layout.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
            val offset = layout.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
            val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            if (span != null && onUrlClicked(span.url)) return true
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
