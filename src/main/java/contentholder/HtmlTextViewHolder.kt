package contentholder

import android.text.method.LinkMovementMethod
import android.util.TypedValue
import app.article.blocks.BlockViewHolder
import article.adapter.ArticleBlockAdapter
import article.detail.TextBlockRenderer
import callbacks.ArticleCallbacks
import databinding.WebTextBinding

/** A text block the HTML parser could not read: drawn by Android's own HTML reader, scaled by the item's factor. */
class HtmlTextViewHolder(
    private val binding: WebTextBinding,
    private val contentCallback: ArticleCallbacks.ContentCallback,
) : BlockViewHolder(binding) {
    private val baseSize = binding.text.textSize

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val htmlItem = item as? ArticleBlockAdapter.BlockItem.HtmlTextItem ?: return
        binding.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * htmlItem.textSize)
        binding.text.text = TextBlockRenderer.render(htmlItem.data)
        binding.text.movementMethod = LinkMovementMethod.getInstance()
    }
}
