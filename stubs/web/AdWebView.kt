// Stand-in for the Melsadex ad SDK's ad web view (web.AdWebView, not in the tree): a plain WebView
// that its open-measurement bridge tells apart from other ad views.
package web

import android.content.Context
import android.webkit.WebView

class AdWebView(context: Context) : WebView(context)
