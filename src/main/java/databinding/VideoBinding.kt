/*
 * Holds the video block's VideoEnabledWebView under its ConstraintLayout root, so callers reach
 * the web view directly without a lookup.
 */
package databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.logic.webview.VideoEnabledWebView

/** The article_block_video layout: the video player page. */
class VideoBinding(
    private val rootView: ConstraintLayout,
    val webView: VideoEnabledWebView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
