/*
 * An in-app browser screen that loads the URL from the extra_url intent extra into a WebView with
 * JavaScript, DOM storage and cookies enabled, third-party cookies included. onCreate styles the
 * toolbar from intent extras and builds a popup menu. The menu's copy, share and open-in-browser
 * entries use the WebView's current URL and fall back to the starting URL. The page loads only
 * after the menu is set up. Back walks the WebView history before it leaves the screen.
 */
package tv.melsadex.sdk.utils.browser

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import tv.melsadex.sdk.R
import tv.melsadex.sdk.utils.ViewUtils
import web.BrowserChromeClient
import web.BrowserWebViewClient

class BrowserActivity : AppCompatActivity() {

    companion object {
        @JvmField
        val DEFAULT_STATE = 0
    }

    var url: String? = null

    lateinit var popupMenu: PopupWindow
    var webView: WebView? = null
    lateinit var titleText: TextView
    lateinit var urlText: TextView
    var showTitle: Boolean = false
    lateinit var loadingView: View

    /**
     * Each Back press goes one page back in the WebView history. Only on the first page does it
     * close the activity.
     */
    override fun onBackPressed() {
        if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        url = intent.getStringExtra("extra_url")

        setContentView(R.layout.activity_browser)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar

        // Toolbar shadow of 4 dp in pixels, for example 8 px at density 2.0.
        val elevation = ViewUtils.dpToPx(applicationContext, 4).toFloat()

        ViewCompat.setElevation(toolbar, elevation)

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayUseLogoEnabled(false)
        }

        if (toolbar.navigationIcon != null) {
            // The navigation icon is tinted black whatever the toolbar background colour is.
            toolbar.navigationIcon?.setColorFilter(
                    resources.getColor(android.R.color.black), PorterDuff.Mode.SRC_ATOP)
        }

        // Uses the toolbar_background extra, or white when it is absent.
        toolbar.setBackgroundColor(
                intent.getIntExtra("toolbar_background", Color.WHITE))
        // The toolbar arrow finishes the activity at once, unlike Back, which walks the history
        // first.
        toolbar.setNavigationOnClickListener { finish() }

        titleText = findViewById(R.id.title)
        urlText = findViewById(R.id.url)
        loadingView = findViewById(R.id.loading_background)

        val popupWindow = PopupWindow(this)
        popupWindow.setBackgroundDrawable(null)
        popupWindow.elevation = 20f
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.browser_popup_menu, null)
        view.findViewById<View>(R.id.action_copy).setOnClickListener {
            popupWindow.dismiss()
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the page currently shown, or the starting URL if the WebView reports none.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, webView?.url ?: url))
        }
        val openInBrowser = view.findViewById<TextView>(R.id.action_browser)
        // Name the default browser in the menu entry when one is set
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
        // The label names an app only when the resolved match has a task affinity. Otherwise the
        // generic wording is shown.
        val info: ResolveInfo? = packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)
        openInBrowser.text = if (info != null && info.activityInfo.taskAffinity != null) {
            getString(R.string.browser_open_in) + " " + info.loadLabel(packageManager)
        } else {
            getString(R.string.browser_open_in_nodefault)
        }
        view.findViewById<View>(R.id.action_refresh).setOnClickListener {
            popupWindow.dismiss()
            webView?.reload()
        }
        view.findViewById<View>(R.id.action_share).setOnClickListener {
            popupWindow.dismiss()
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, webView?.url ?: url)
            startActivity(Intent.createChooser(shareIntent, null))
        }
        openInBrowser.setOnClickListener {
            popupWindow.dismiss()
            // With neither URL available, the empty-string fallback sends an empty Uri.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webView?.url ?: url.orEmpty())))
        }
        // Focusable, so the popup takes key and touch focus while it is shown.
        popupWindow.isFocusable = true
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = view
        popupMenu = popupWindow

        findViewById<ImageButton>(R.id.menu).apply {
            setOnClickListener { popupMenu.showAsDropDown(it) }
        }

        webView = findViewById(R.id.web_view)


        webView?.run {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true

            // CookieManager is a process-wide singleton, so these settings apply to every WebView
            // in the app.
            CookieManager.getInstance().setAcceptCookie(true)
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

            // extra_url is required here: the !! throws when the activity was started without it.
            loadUrl(this@BrowserActivity.url!!)
            webViewClient = BrowserWebViewClient(this@BrowserActivity)
            webChromeClient = BrowserChromeClient(this@BrowserActivity)
        }

        // Read from the show_title extra, with true as the default.
        showTitle = intent.getBooleanExtra("show_title", true)
    }
}
