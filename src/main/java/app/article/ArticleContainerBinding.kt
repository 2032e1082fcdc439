package app.article

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** The native article view's binding (layout or_article_fragment): root, its inner layout and the list. */
class ArticleContainerBinding(val first: ConstraintLayout, val second: ConstraintLayout, val third: RecyclerView, val variant: Int) : ViewBinding {
    override fun getRoot() = first
}
