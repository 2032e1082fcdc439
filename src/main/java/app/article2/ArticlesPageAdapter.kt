package app.article2

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.feature.article.model.ArticlesPageNativeModel
import com.evdarix.onereader.feature.article.model.ArticlesPageWebModel

/** The articles view's pages: a web article's page, a native article's blocks, or a loader. */
class ArticlesPageAdapter(private val pages: List<PageItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class PageItemType { NATIVE, WEB, LOADING, ADVERT }

    abstract class PageItem(val type: PageItemType)

    override fun getItemCount() = pages.size

    override fun getItemViewType(position: Int) = pages[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view = when (PageItemType.values()[viewType]) {
            PageItemType.WEB -> WebView(context).apply { settings.allowFileAccess = true }
            PageItemType.NATIVE -> RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); adapter = ArticleAdapter() }
            else -> ProgressBar(context)
        }
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val page = pages[position]) {
            is ArticlesPageWebModel -> (holder.itemView as WebView).loadUrl(page.url)
            is ArticlesPageNativeModel -> ((holder.itemView as RecyclerView).adapter as ArticleAdapter).submit(page.components)
        }
    }
}
