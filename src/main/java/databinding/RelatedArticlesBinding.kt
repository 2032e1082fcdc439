package databinding

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding

/** The article_block_related_articles layout: its root is the heading. */
class RelatedArticlesBinding(
    private val rootView: AppCompatTextView,
) : ViewBinding {
    override fun getRoot(): AppCompatTextView = rootView

    val text: AppCompatTextView get() = rootView
}
