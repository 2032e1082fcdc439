/*
 * A FrameLayout that offers every key-down event to onKeyInterceptListener first, and consumes the
 * event when the listener returns true.
 */
package io.didomi.sdk.view.ctv

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.FrameLayout

internal class KeyInterceptFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var onKeyInterceptListener: ((KeyEvent) -> Boolean)? = null

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Key-up events, a null listener or a false result all fall through to normal dispatch.
        return if (event.action == KeyEvent.ACTION_DOWN && onKeyInterceptListener?.invoke(event) == true) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }
}
