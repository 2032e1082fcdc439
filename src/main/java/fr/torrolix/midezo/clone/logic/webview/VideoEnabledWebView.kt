package fr.torrolix.midezo.clone.logic.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The app's web view for its web pages (the video-enabled one that the layouts name). */
open class VideoEnabledWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
