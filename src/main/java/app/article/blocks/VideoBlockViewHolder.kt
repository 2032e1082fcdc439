/*
 * Loads a video block's media URL into a VideoEnabledWebView that WebViewHelper sets up. If the
 * item is not a video item or has no media, bind leaves the web view as it was.
 */
package app.article.blocks

import app.common.WebViewHelper
import article.adapter.ArticleBlockAdapter
import com.midezo.kmm.logic.article.ArticleBlockEntity
import databinding.VideoBinding
import fr.torrolix.midezo.clone.logic.webview.VideoEnabledWebView

class VideoBlockViewHolder(private val binding: VideoBinding) : BlockViewHolder(binding) {
    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val wrapper = item as? ArticleBlockAdapter.BlockItem.VideoItem
        val video = wrapper?.data as ArticleBlockEntity.Video?

        video?.media?.let { media ->
            binding.webView.render(media.url)
        }
    }

    private fun VideoEnabledWebView.render(url: String) {
        // The page's link taps do nothing.
        val clicks: (String) -> Unit = { }
        // Inside with, WebViewHelper's functions run as extensions on this web view, and the
        // settings and client are both set before loadUrl.
        with(WebViewHelper) {
            configureSettings()
            setupWebClient(1.0f, clicks, null)
        }
        setVerticalScrollBarEnabled(false)
        loadUrl(url)
        setOnClickListener(null)
    }
}
