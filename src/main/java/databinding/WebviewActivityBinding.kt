/*
 * Holds the web page screen's VideoEnabledWebView and MaterialToolbar under a ConstraintLayout
 * root.
 */
package databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import fr.torrolix.midezo.clone.logic.webview.VideoEnabledWebView

/** The web page screen's views (layout webview_activity). */
class WebviewActivityBinding(
    private val rootView: ConstraintLayout,
    val webView: VideoEnabledWebView,
    val toolbar: MaterialToolbar,
) : ViewBinding {
    /**
     * Returns the root typed only as View, so a caller that needs ConstraintLayout calls must cast
     * it.
     */
    override fun getRoot(): View = rootView
}
