/*
 * Binds article body paragraphs into a DropCapView. bindModel sets the paragraph text and then
 * runs updateModel for styling. bindModelPartial reruns only the styling, so the text stays while
 * size, spacing, colour and click handling follow the latest model. Models that are not
 * ArticleNativeTextModel are logged and otherwise ignored.
 */
package app.article.holder

import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.dispatch.ToggleClickListener
import app.list.ListItem
import app.ui.binding.LayoutContainerBinding
import app.ui.views.ViewFinder
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter.ArticleModel
import com.evdarix.onereader.feature.base.view.DropCapView

internal class ArticleTextHolder(view: View) : ArticleNativeAdapter.BaseViewHolder(view) {

    internal val binding: LayoutContainerBinding = view.run {
        LayoutContainerBinding(
            content = ViewFinder.findChildViewById(R.id.drop_cap_text, this) as DropCapView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + resources.getResourceName(R.id.drop_cap_text)
                ),
            container = this as ConstraintLayout,
        )
    }

    /**
     * The text is assigned before updateModel so the styling applies to the new content.
     * Selectability is set last.
     */
    override fun bindModel(item: ListItem) {
        (item as ArticleModel)
            .takeIf { it is ArticleNativeTextModel }
            ?.let { articleTextModel ->
                with(binding.content as DropCapView) {
                    text = (articleTextModel as ArticleNativeTextModel).content
                    updateModel(articleTextModel)
                    setTextIsSelectable(articleTextModel.isArticleTextSelectable)
                }
            }
            ?: Log.d("a", "onModelBound: model wrong type $item")
    }

    /**
     * A partial bind leaves the text as it is and only restyles it.
     */
    override fun bindModelPartial(item: ListItem) {
        updateModel(item as ArticleModel)
    }

    fun updateModel(ArticleTextModel: ArticleModel) {
        ArticleTextModel
            .takeIf { it is ArticleNativeTextModel }
            ?.let { articleTextModel ->
                with(binding.content as DropCapView) {
                    // A null multiplier or a null listener leaves whatever value the recycled view
                    // already holds. It does not reset to a default.
                    articleTextModel.lineSpacingMultiplier?.let { lineSpacingMultiplier = it.toDouble() }
                    articleTextModel.textSizeMultiplier?.let { textSizeMultiplier = it.toDouble() }
                    // The model's toggle callback is wrapped in a ToggleClickListener and becomes
                    // the click handler for the whole paragraph.
                    ArticleTextModel.onToggleNavListener?.let { setOnClickListener(ToggleClickListener(it::invoke)) }

                    // The colour comes from the DropCapView's own per-mode colours. It is written
                    // both to the view and to its inner textView before refresh() is called.
                    val color = when (articleTextModel.displayMode) {
                        DisplayMode.AUTO -> autoTextColor
                        DisplayMode.DARK -> darkTextColor
                        DisplayMode.LIGHT -> lightTextColor
                    }
                    textColor = color
                    textView.setTextColor(color)
                    refresh()
                }
            }
            ?: Log.d("a", "onModelUpdated: model wrong type $ArticleTextModel")
    }
}
