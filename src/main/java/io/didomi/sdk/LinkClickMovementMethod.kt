package io.didomi.sdk

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * A MovementMethod that catches TextView link clicks by [listener].
 * [listener] should return true if the URL is handled by the application or false otherwise.
 */
internal class LinkClickMovementMethod(
    private val listener: ((String) -> Boolean)
) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // Only the finger-up event is checked for links. Down and move events get the default
        // handling.
        if (event.action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event)
        }

        // Get the click position on the TextView
        var x = event.x.toInt()
        var y = event.y.toInt()

        // Account for the TextView padding
        x -= widget.totalPaddingStart
        // This maps the touch to layout coordinates by subtracting padding and adding scroll. For
        // example, x=120, paddingStart=16, scrollX=0 gives 104.
        y -= widget.totalPaddingTop

        // Account for the TextView scroll
        x += widget.scrollX
        y += widget.scrollY

        // Get the ClickableSpan offset region
        val layout = widget.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())

        // A zero-width range returns the spans covering that character offset.
        val link = buffer.getSpans(off, off, URLSpan::class.java)
        if (link.isEmpty()) {
            return super.onTouchEvent(widget, buffer, event)
        }

        // If several spans overlap, only the first one is used.
        val url = link[0].url

        // When the listener returns false, the default link handling opens the URL.
        return if (listener(url)) {
            true
        } else {
            super.onTouchEvent(widget, buffer, event)
        }
    }
}
