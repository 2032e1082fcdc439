package io.didomi.sdk.view.ctv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Keeps the focus on the focused view for vertical focus changes.
 * For horizontal changes, we let the default behaviour.
 */
internal class FocusContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Returning the focused view itself keeps up and down from leaving it; a null focused view
     * still uses the default search.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        return if (focused != null && (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP))
            focused
        else super.focusSearch(focused, direction)
    }
}
