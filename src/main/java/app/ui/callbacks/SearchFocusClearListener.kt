package app.ui.callbacks

import android.view.MotionEvent
import android.view.View
import app.ui.binding.ScreenBinding

/**
 * Clears the focus of the toolbar's search view on touch
 */
class SearchFocusClearListener(@JvmField val binding: ScreenBinding) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        binding.toolbar?.searchView?.clearFocus()

        // Returning false leaves the touch unconsumed, so the touched view still handles it.
        return false
    }
}
