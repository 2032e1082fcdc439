/*
 * Lays out the thin spacer rows between article blocks and colours them for the current display
 * mode. The padding above and below each row depends on the view types of its neighbours in
 * ArticleNativeAdapter, so the holder reads the adapter at bind time rather than taking it from
 * the model. bindModel does a full rebind through updateModel. bindModelPartial only repaints the
 * background.
 */
package app.article.holder

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.list.ListItem
import app.ui.binding.DividerBinding
import app.ui.views.ViewFinder
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter.ArticleModel
import com.evdarix.onereader.feature.base.view.OrTextView

internal class ArticleSpacingHolder(view: View) : ArticleHolderBase(view) {

    /**
     * The same inflated view serves as both root and spacer in the binding. Inflation fails fast
     * with a NullPointerException naming the resource when either the article text view or the
     * divider view is absent.
     */
    internal val binding = view
        .run {
            fun missingView(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

            // The text view is only required to be present in the layout
            ViewFinder.findChildViewById(R.id.article_text, view) as OrTextView?
                ?: missingView(R.id.article_text)
            DividerBinding(
                root = view as ConstraintLayout,
                background = ViewFinder.findChildViewById(R.id.divider_transparent, view)
                    ?: missingView(R.id.divider_transparent),
                spacer = view
            )
        }

    /**
     * Full binds recompute spacing and selectability. Partial binds, below, only touch the colour.
     */
    override fun bindModel(item: ListItem) {
        updateModel(item as ArticleModel)
    }

    override fun bindModelPartial(item: ListItem) {
        updateBackground(item as ArticleModel)
    }

    override fun updateModel(ArticleSpacingModel: ArticleModel) {
        super.updateModel(ArticleSpacingModel)
        val bottomSpacingSize = itemView.context.run { resources.getDimensionPixelSize(R.dimen.spacing_0_125) }

        val adapter = bindingAdapter as ArticleNativeAdapter

        // Bottom padding is the spacing dimension unless the next row is an IMAGE row, which gets
        // 0; the last row always keeps the full spacing. Example: at position 3 of 5 with an IMAGE
        // row at 4, the bottom padding is 0.
        val nextSpacing = if (bindingAdapterPosition + 1 < adapter.itemCount) {
            // Next item view type
            if (adapter.getItemViewType(bindingAdapterPosition + 1) != ArticleNativeAdapter.ContentType.IMAGE.value) bottomSpacingSize else 0
        } else {
            bottomSpacingSize
        }

        // Top padding mirrors the bottom rule using the previous row, and the first row always
        // gets the full spacing.
        val topSpacingSize = if (bindingAdapterPosition - 1 >= 0) {
                if (adapter.getItemViewType(bindingAdapterPosition - 1) != ArticleNativeAdapter.ContentType.IMAGE.value) bottomSpacingSize else 0
            } else {
                bottomSpacingSize
            }

        with(binding.spacer) {
            setPadding(paddingStart, topSpacingSize, binding.spacer.paddingEnd, nextSpacing)
        }
        textView().setTextIsSelectable(ArticleSpacingModel.isArticleTextSelectable)
    }

    /**
     * Each DisplayMode value maps to its own divider colour resource. The colour is resolved on
     * every call, so switching modes only needs this partial path.
     */
    override fun updateBackground(ArticleSpacingModel: ArticleModel) {
        super.updateBackground(ArticleSpacingModel)
        with(binding.root) {
            val color = when (ArticleSpacingModel.displayMode) {
                DisplayMode.DARK -> ContextCompat.getColor(itemView.context, R.color.article_img_divider_dark)
                DisplayMode.LIGHT -> ContextCompat.getColor(itemView.context, R.color.article_img_divider_light)
                DisplayMode.AUTO -> ContextCompat.getColor(itemView.context, R.color.article_img_divider)
            }
            setBackgroundColor(color)
        }
    }
}
