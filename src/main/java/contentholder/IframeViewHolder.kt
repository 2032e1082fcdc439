/*
 * Shows an embed block by loading its HTML straight into the row's web view each time the row is
 * bound.
 */
package contentholder

import app.article.blocks.BlockViewHolder
import article.adapter.ArticleBlockAdapter
import callbacks.ArticleCallbacks
import sharedbinding.WebViewLayoutBinding

/** An embed (iframe) block: its HTML loaded in the web view. */
class IframeViewHolder(
    private val binding: WebViewLayoutBinding,
    private val contentCallback: ArticleCallbacks.ContentCallback,
) : BlockViewHolder(binding) {

    /**
     * Rows of another item kind return at once and keep what they showed.
     */
    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val iframeItem = item as? ArticleBlockAdapter.BlockItem.IframeItem ?: return
        binding.webView.settings.javaScriptEnabled = true
        // A null base URL gives the page the blank origin, so relative links in the embed do not
        // resolve.
        binding.webView.loadDataWithBaseURL(null, iframeItem.data.html, "text/html", "UTF-8", null)
    }
}
