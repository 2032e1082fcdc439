/*
 * Shows one web page in a full-screen activity, with an optional toolbar title; the URL and title
 * arrive as intent extras that newIntent builds. onCreate inflates the layout and resolves the
 * views it finds lazily. It then wipes the cache, history and cookies before loading the URL. The
 * WebViewClient hides the progress bar when a page finishes, sends http or https links to an
 * external activity, and keeps redirects on API 26 and later inside the web view. Window insets
 * become a top margin on the toolbar and a bottom margin on the web view.
 */
package io.fenteno.views

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toolbar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import io.fenteno.R
import io.fenteno.ext.PLYLogger

class PLYWebViewActivity : FragmentActivity() {

    /**
     * Each view is looked up on first use, so none of these may be read before setContentView
     * runs, or the lookup finds nothing.
     */
    private val webView by lazy { getWebViewOf(this) }
    private val toolbar by lazy { getToolbarOf(this) }
    private val progressBar by lazy { getProgressBarOf(this) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ply_activity_webview)
        setActionBar(toolbar)
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra leaves the title null, which the check below treats like a blank title
        // and hides the toolbar.
        setTitle(intent?.extras?.getString(EXTRA_TITLE))

        if(title.isNullOrBlank()) {
            toolbar.visibility = View.GONE
        }

        toolbar.setOnApplyWindowInsetsListener { _, insets ->
            applyTopInsets(toolbar, insets)
        }

        webView.setOnApplyWindowInsetsListener { _, insets ->
            applyBottomInsets(webView, insets)
        }

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        // Cache, history and cookies are cleared before each load, so no state from an earlier
        // page carries over; flush writes the cookie removal to storage.
        webView.clearCache(true)
        webView.clearHistory()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()

        // The flag bit is set only in debuggable builds, so remote inspection of the page content
        // is turned on only there.
        if (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
                view?.visibility = View.VISIBLE
            }

            // http(s) links are opened outside of the web view
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // startsWith("http") matches both http and https, so any other scheme falls
                // through to return false and the web view loads it itself.
                if (request?.url?.path != null && request.url.toString().startsWith("http")) {
                    // isRedirect exists only from API 26, so on older devices a redirect is
                    // treated like any other link and sent outside.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && request.isRedirect) {
                        // When onPageFinished will be previewed this view will be displayed
                        return false
                    }

                    try {
                        startActivity(Intent(Intent.ACTION_VIEW).apply { data = request.url })
                        return true
                    }
                    catch (e: ActivityNotFoundException) {
                        // When no app can open the link, the failure is only logged and the method
                        // returns false, so the web view loads the URL itself.
                        PLYLogger.e("No activity found to handle url: ${request.url}", e)
                    }
                }
                return false
            }
        }

        val url = intent?.extras?.getString(EXTRA_URL) ?: "https://www.vendor.example"
        webView.loadUrl(url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    companion object {
        /** The web view (the lazy's body). */
        @JvmStatic
        fun o(activity: PLYWebViewActivity): WebView = getWebViewOf(activity)

        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"

        /**
         * Copies the top system inset into the toolbar's top margin, e.g. an inset of 63 px gives
         * topMargin = 63. It returns the insets unchanged so the web view's listener still
         * receives them; the cast requires the toolbar's parent to be a ConstraintLayout.
         */
        private fun applyTopInsets(toolbar: Toolbar, insets: WindowInsets): WindowInsets {
            insets.systemWindowInsetTop.also {
                val params = toolbar.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = it
                toolbar.layoutParams = params
            }

            return insets
        }

        /**
         * Mirrors applyTopInsets for the bottom inset, so the page stays clear of the navigation
         * bar.
         */
        private fun applyBottomInsets(webView: WebView, insets: WindowInsets): WindowInsets {
            insets.systemWindowInsetBottom.also {
                val params = webView.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = it
                webView.layoutParams = params
            }

            return insets
        }

        private fun getToolbarOf(activity: PLYWebViewActivity) = activity.findViewById<Toolbar>(R.id.toolbar)

        private fun getWebViewOf(activity: PLYWebViewActivity) = activity.findViewById<WebView>(R.id.webView)

        private fun getProgressBarOf(activity: PLYWebViewActivity) = activity.findViewById<ProgressBar>(R.id.progressBar)

        /**
         * A null title is stored as it is, and onCreate then hides the toolbar.
         */
        fun newIntent(context : Context, url : String, title : String?) : Intent {
            return Intent(context, PLYWebViewActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
            }
        }
    }
}
