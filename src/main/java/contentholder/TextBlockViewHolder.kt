package contentholder

import android.text.method.LinkMovementMethod
import android.util.TypedValue
import androidx.core.view.isVisible
import app.article.blocks.BlockViewHolder
import article.adapter.ArticleBlockAdapter
import article.detail.TextBlockRenderer
import callbacks.ArticleCallbacks
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle
import databinding.TextBlockBinding

/**
 * One paragraph of a parsed text block: a header (with its divider) or body text, styled by
 * TextBlockRenderer, its size scaled by the item's factor. A block without text (a list or frame
 * marker) shows nothing.
 */
class TextBlockViewHolder(
    private val binding: TextBlockBinding,
    private val contentCallback: ArticleCallbacks.ContentCallback,
) : BlockViewHolder(binding) {
    private val headerSize = binding.header.textSize
    private val bodySize = binding.body.textSize

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val textItem = item as? ArticleBlockAdapter.BlockItem.TextBlockItem ?: return
        val block = textItem.data
        val text = TextBlockRenderer.render(listOf(block))
        val isHeader = block.blockStyle in headerStyles
        binding.root.isVisible = text.isNotEmpty()
        binding.header.isVisible = isHeader
        binding.divider.isVisible = isHeader
        binding.body.isVisible = !isHeader
        val view = if (isHeader) binding.header else binding.body
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (if (isHeader) headerSize else bodySize) * textItem.textSize)
        view.text = text
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    private companion object {
        val headerStyles = setOf(
            BlockStyle.HEADER_1, BlockStyle.HEADER_2, BlockStyle.HEADER_3,
            BlockStyle.HEADER_4, BlockStyle.HEADER_5, BlockStyle.HEADER_6,
        )
    }
}
