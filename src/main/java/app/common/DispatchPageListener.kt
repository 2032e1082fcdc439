package app.common

import android.webkit.WebView

/**
 * Runs when an article's web page has loaded: applies the text scale and hands over to
 * [showLoader] (the caller's loader switch), if any.
 */
class DispatchPageListener(private val scaleRatio: Float, private val showLoader: (() -> Unit)?) : (WebView?, String?) -> Unit {
    override fun invoke(view: WebView?, url: String?) {
        view?.settings?.textZoom = (100 * scaleRatio).toInt()
        showLoader?.invoke()
    }
}
