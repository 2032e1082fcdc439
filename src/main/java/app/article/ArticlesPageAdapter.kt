/*
 * Builds pager pages for an issue's articles: pages decides each page's view type, and articles,
 * at the same positions, supplies native content. Web pages get a WebView that loads the page's
 * URL at bind. Native pages get an empty FragmentContainerView with a fresh id, which receives an
 * ArticleFragment on attach and loses it on detach. Other types show a progress bar.
 */
package app.article

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.feature.article.ArticleFragment
import com.evdarix.onereader.feature.article.model.ArticlesPageWebModel

/** The articles view's pages: a web article's page, a native article's [ArticleFragment], or a loader. */
class ArticlesPageAdapter(
    private val pages: List<PageItem>,
    private val articles: List<IArticle>,
    private val fragments: FragmentManager,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class PageItemType { NATIVE, WEB, LOADING, ADVERT }

    abstract class PageItem(val type: PageItemType)

    override fun getItemCount() = pages.size

    override fun getItemViewType(position: Int) = pages[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // viewType is the ordinal from getItemViewType turned back into the enum; LOADING and
        // ADVERT both fall through to a ProgressBar.
        val view = when (PageItemType.values()[viewType]) {
            PageItemType.WEB -> WebView(context).apply { settings.allowFileAccess = true }
            // Each holder gets its own generated id, so the fragment manager can find this
            // container.
            PageItemType.NATIVE -> FragmentContainerView(context).apply { id = View.generateViewId() }
            else -> ProgressBar(context)
        }
        // ViewPager2 requires pages that fill it, so every page matches the parent.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only web pages do work at bind; native content waits for attach.
        when (val page = pages[position]) {
            is ArticlesPageWebModel -> (holder.itemView as WebView).loadUrl(page.url)
        }
    }

    /** A native page gets its article's fragment once the page is in the pager (the fragment needs its container). */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // The lookup is by position in articles, so both lists must line up; a non-native article
        // or an unset position (-1 gives null) returns early.
        val article = articles.getOrNull(holder.bindingAdapterPosition) as? ArticleNative ?: return
        val fragment = ArticleFragment()
        // commitNow runs the replace at once, before initWithArticle is called.
        fragments.beginTransaction().replace(holder.itemView.id, fragment).commitNow()
        fragment.initWithArticle(article, false, DisplayMode.LIGHT, 1f)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val fragment = fragments.findFragmentById(holder.itemView.id) as? ArticleFragment ?: return
        // A transaction after the state is saved would throw, so in that case the fragment stays.
        if (!fragments.isStateSaved) fragments.beginTransaction().remove(fragment).commitNow()
    }
}
