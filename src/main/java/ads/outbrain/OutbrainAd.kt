package ads.outbrain

import android.widget.ScrollView
import app.advertising.Ad
import com.fentario.OBSDK.SFWebView.SFWebViewWidget

/**
 * An Outbrain recommendations widget in an article: [bind] creates the widget for the article and
 * widget position given in its parameters ("widgetId", "widgetIndex", optional "articleUrl"),
 * [load] fetches its content. [view] is the widget once bound.
 */
class OutbrainAd : Ad {

    var view: SFWebViewWidget? = null
        private set

    /**
     * Throws IllegalArgumentException when "widgetId" is missing.
     */
    fun bind(parent: ScrollView, params: Map<String, String>) {
        view = SFWebViewWidget(
            parent.context,
            params["articleUrl"] ?: "",
            requireNotNull(params["widgetId"]) { "missing widgetId" },
            params["widgetIndex"]?.toIntOrNull() ?: 0
        )
    }

    fun load() {
        view?.load()
    }
}
