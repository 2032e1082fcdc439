// Stand-in for the Melsadex ad SDK's script tracker (jsengine.Tracker, not in the tree): runs an ad's
// tracking script in a hidden web view, under the ad's user agent. Main thread only.
package jsengine

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

class Tracker(private val context: Context) {
    var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    fun init() {
        webView = WebView(context).apply { settings.javaScriptEnabled = true }
    }

    fun write(userAgent: String, js: String) {
        webView?.apply {
            settings.userAgentString = userAgent
            loadDataWithBaseURL(null, "<html><body><script>$js</script></body></html>", "text/html", "UTF-8", null)
        }
    }
}
