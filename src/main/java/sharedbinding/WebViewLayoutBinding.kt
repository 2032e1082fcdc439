/*
 * Holds the inflated embed layout: only the web view is public, while the root and variant stay
 * private.
 */
package sharedbinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.logic.webview.VideoEnabledWebView

/** The article_block_iframe layout: an embed's web page. */
class WebViewLayoutBinding(
    private val rootView: ConstraintLayout,
    val webView: VideoEnabledWebView,
    private val variant: Int,
) : ViewBinding {
    /**
     * Returns the constructor's ConstraintLayout.
     */
    override fun getRoot(): View = rootView
}
