/*
 * Dispatches a click to one of six actions selected by kind, casting target to the type the chosen
 * branch needs. Each instance holds one target and one kind fixed at construction, so a wrong
 * pairing shows up as ClassCastException on click.
 */
package app.ui.callbacks

import android.view.View
import android.webkit.WebView
import com.evdarix.onereader.feature.image.SlideShowActivity
import io.didomi.sdk.bm
import io.didomi.sdk.preferences.ctv.TVPreferencesDialogActivity
import io.didomi.sdk.x0_2
import tv.melsadex.sdk.utils.browser.BrowserActivity
import viewmodel.ScreenViewModel

/**
 * Unified click callback
 */
class ClickActionListener(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            SEARCH -> with(target as ScreenPresenter) {
                // When the presenter's viewModel is null, the click does nothing.
                viewModel?.apply {
                    actions.dispatch(ScreenViewModel.Action.TextInput(""))
                }
            }
            VENDOR_PENDING -> bm.d(target as bm, v)
            VENDOR_TV -> TVPreferencesDialogActivity.x(target as TVPreferencesDialogActivity, v)
            VENDOR_CONSENT -> x0_2.o(target as x0_2, v)
            ARTICLE_WEB_BACK -> with(target as BrowserActivity) {
                // Throws if webView is null. goBack runs only when canGoBack is true.
                if (webView!!.canGoBack()) webView!!.goBack()
            }
            else -> {
                SlideShowActivity.u
                (target as SlideShowActivity).onBackPressed()
            }
        }
    }

    companion object {
        const val SEARCH = 0
        const val VENDOR_PENDING = 1
        const val VENDOR_TV = 2
        const val VENDOR_CONSENT = 3
        const val ARTICLE_WEB_BACK = 4
        const val IMAGE_PREVIEW_CLOSE = 5
    }
}
