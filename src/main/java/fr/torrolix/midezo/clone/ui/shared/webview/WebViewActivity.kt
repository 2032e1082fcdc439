/*
 * Displays a web page under a toolbar, with the title, URL and a modal flag read from intent
 * extras that IntentFactory writes. onCreate inflates and checks the layout, loads the URL, and
 * installs a client that sends one specific host to the subscription plan screen instead of
 * loading it. JavaScript and DOM storage are turned on. Back presses finish with a slide-out
 * animation when the screen is modal, while the toolbar's navigation button always finishes
 * without one.
 */
package fr.torrolix.midezo.clone.ui.shared.webview

import app.binding.ViewFinder
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import common.open
import databinding.WebviewActivityBinding
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.logic.webview.VideoEnabledWebView
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import logging.Logger

/**
 * IntentFactory writes these keys and the lazy properties read them; if the two sides differ, the
 * reads fall back to null or false.
 */
private const val EXTRA_TITLE_STRING = "WebviewActivity.EXTRA_TITLE_STRING"
private const val EXTRA_URL_STRING = "WebviewActivity.EXTRA_URL_STRING"
private const val EXTRA_AS_A_MODAL = "WebviewActivity.EXTRA_AS_A_MODAL"

class WebViewActivity : BaseActivity() {
    private lateinit var binding: WebviewActivityBinding

    /**
     * These are read from the intent the first time they are used, and that value is reused
     * afterwards.
     */
    private val url by lazy { intent.getStringExtra(EXTRA_URL_STRING) }
    private val title by lazy { intent.getStringExtra(EXTRA_TITLE_STRING) }
    private val modal by lazy { intent.getBooleanExtra(EXTRA_AS_A_MODAL, false) }

    override fun onBackPressed() {
        // overridePendingTransition is called right after finish so that the fade-in and
        // exit_bottom_top animations replace the default exit transition.
        if (modal) {
            finish()
            overridePendingTransition(android.R.anim.fade_in, R.anim.exit_bottom_top)
        } else {
            finish()
        }
        super.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.webview_activity, null, false)
        // The app bar is only checked for presence and is not kept in the binding.
        ViewFinder.findById<AppBarLayout>(R.id.webview_app_bar, view)
            ?: throw missingView(view, R.id.webview_app_bar)
        val webView = ViewFinder.findById<VideoEnabledWebView>(R.id.webview_web_view, view)
            ?: throw missingView(view, R.id.webview_web_view)
        val toolbar = ViewFinder.findById<MaterialToolbar>(R.id.webview_toolbar, view)
            ?: throw missingView(view, R.id.webview_toolbar)
        binding = WebviewActivityBinding(view as ConstraintLayout, webView, toolbar)

        setContentView(binding.root)

        binding.toolbar.title = title

        // If the URL is null, the web view stays blank; because the lazy value is cached, the !!
        // reads the same value that was just checked.
        if (url != null) binding.webView.loadUrl(url!!)
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // The host is null when the request or its URL is null; the comparison below is
                // then false and the default handling applies.
                val host = request?.url?.host
                Logger.d("Should override url loading: ${request?.url}")
                // Only an exact host match is caught, so subdomains load normally; returning true
                // stops the web view from loading the page after the plan screen is opened.
                if (host == "subscription.newspaper.example") {
                    openPagerwiseSubscriptionPage()
                    return true
                }

                // The base client returns false, which lets the web view load the URL itself.
                return super.shouldOverrideUrlLoading(view, request)
            }

        }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.toolbar.setNavigationOnClickListener(NavigationClickListener())
    }

    private fun openPagerwiseSubscriptionPage() {
        open(FentenoPlanActivity.createIntent(this, "default", false, false), false)

    }

    /**
     * Closes the screen with finish alone, so the modal exit animation used by onBackPressed is
     * not applied here.
     */
    private inner class NavigationClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            finish()
        }
    }

    object IntentFactory {
        /**
         * The URL is required, but the title may be null, which leaves the toolbar title empty.
         */
        fun createIntent(
            context: Context,
            title: String?,
            url: String,
            modal: Boolean
        ): Intent {
            return Intent(context, WebViewActivity::class.java)
                .putExtra(EXTRA_TITLE_STRING, title)
                .putExtra(EXTRA_URL_STRING, url)
                .putExtra(EXTRA_AS_A_MODAL, modal)
        }
    }

    companion object {
        const val NO_FLAGS: Int = 0
    }
}

/**
 * Declared private to this file, so each screen here keeps its own copy of the helper.
 */
private fun missingView(view: View, id: Int): NullPointerException =
    NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
