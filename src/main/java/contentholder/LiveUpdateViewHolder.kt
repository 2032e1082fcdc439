/*
 * Binds one live update: its HTML is rendered as styled text, scaled by the item's factor, with
 * tappable links.
 */
package contentholder

import android.text.method.LinkMovementMethod
import android.util.TypedValue
import androidx.core.text.HtmlCompat
import app.article.blocks.BlockViewHolder
import article.adapter.ArticleBlockAdapter
import callbacks.ArticleCallbacks
import databinding.WebTextBinding

/** One update of a live article, as HTML, scaled by the item's factor. */
class LiveUpdateViewHolder(
    private val binding: WebTextBinding,
    private val contentCallback: ArticleCallbacks.ContentCallback,
) : BlockViewHolder(binding) {
    /**
     * Read once from the layout, so each bind scales from the same size: 40 px with scale 1.5
     * gives 60 px, never compounding.
     */
    private val baseSize = binding.text.textSize

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val updateItem = item as? ArticleBlockAdapter.BlockItem.LiveUpdateItem ?: return
        binding.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * updateItem.scale)
        // Compact mode puts one line break between blocks; trimEnd drops the break left after the
        // last one.
        binding.text.text = HtmlCompat.fromHtml(updateItem.data.html, HtmlCompat.FROM_HTML_MODE_COMPACT).trimEnd()
        // Without this movement method the link spans would not react to taps.
        binding.text.movementMethod = LinkMovementMethod.getInstance()
    }
}
