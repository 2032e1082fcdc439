package fr.torrolix.midezo.clone.logic.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The web view that plays an article's video and embeds. */
class VideoEnabledWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs)
