/*
 * Runs one of three view actions chosen by kind, casting target to the type that branch needs.
 */
package app.ui.callbacks

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.fentario.OBSDK.SFWebView.SFWebViewWidget

/**
 * Unified callback for view actions
 */
class ViewActionRunnable(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            OPEN -> with(target as ScreenPresenter) {
                binding?.contentView?.visibility = View.VISIBLE
                // Content is made visible first, then SCROLL_INPUT is posted 100 ms later. If view
                // is null, nothing is posted and the initial scroll never runs.
                view?.postDelayed(TaskRunnable(this, TaskRunnable.SCROLL_INPUT), 100L)
            }
            DISPLAY_KBD -> with(target as View) {
                ((context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager).showSoftInput(this, 0)
            }
            else -> SFWebViewWidget.a(target as SFWebViewWidget)
        }
    }

    companion object {
        const val OPEN = 0
        const val DISPLAY_KBD = 1
        const val HIDE_MELSADEX = 2
    }
}
