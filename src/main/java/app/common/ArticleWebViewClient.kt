/*
 * Web client for article pages: it reports finished pages to a DispatchPageListener unless the
 * shared flag marks the owner destroyed, and it routes link taps to an optional handler.
 */
package app.common

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref

class ArticleWebViewClient(
  private val lifecycleOwner: LifecycleOwner?,
  private val observer: LifecycleFlagObserver,
  private val loadingFlag: Ref.BooleanRef,
  private val pageListener: DispatchPageListener,
  private val urlHandler: ((String) -> Unit)?
) : WebViewClient() {
  override fun onPageFinished(view: WebView?, url: String?) {
    lifecycleOwner?.lifecycle?.removeObserver(observer)
    // prevent attempt to update UI when the caller is destroyed.
    if (!loadingFlag.element) return
    super.onPageFinished(view, url)

    pageListener.invoke(view, url)
  }

  override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
    return request?.url?.run {
      val urlString = this.toString()


      // With a handler, the url goes to it and returning true keeps the WebView from loading it; a
      // null request or url yields false.
      urlHandler?.let { urlHandler -> urlHandler(urlString); true } ?: super.shouldOverrideUrlLoading(view, request)
    } ?: false
  }
}
