package app.articles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import app.article.ArticlesPageAdapter
import androidx.viewpager2.widget.ViewPager2
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.feature.article.BaseArticleFragment
import com.evdarix.onereader.feature.article.model.ArticlesPageNativeModel
import com.evdarix.onereader.feature.article.model.ArticlesPageWebModel
import fr.torrolix.corsematin.R
import reader.ArticleReaderState
import summary.SummaryFragment

/** The articles as text, one per screen, from [startIndex]: a web article's page, or a native article in an ArticleFragment. */
class ArticlesReaderFragment : BaseArticleFragment() {
    var startIndex: Int = 0

    val session: ReaderSession by lazy {
        checkNotNull(readerSession) { "The articles were opened without a session" }
    }
    var articles: List<IArticle> = emptyList()
        private set
    lateinit var pager: ViewPager2
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        pager = ViewPager2(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(LinearLayout(context).apply {
                addView(Button(context).apply { setText(R.string.or_summary); setOnClickListener { openSummary() } })
                addView(Button(context).apply { setText(R.string.or_read_aloud); setOnClickListener { toggleReadAloud() } })
                addView(Button(context).apply { setText(R.string.or_close); setOnClickListener { requireActivity().finish() } })
            })
            addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readerState = ArticleReaderState(session)
        session.productRepository.getAllArticles({ loaded ->
            articles = loaded
            pager.adapter = ArticlesPageAdapter(loaded.map { article ->
                if (article is ArticleWeb) ArticlesPageWebModel(article.url) else ArticlesPageNativeModel()
            }, loaded, childFragmentManager)
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    readerState?.article = loaded[position]
                    session.readerListener?.onArticleChange(loaded[position])
                }
            })
            pager.setCurrentItem(startIndex.coerceIn(0, (loaded.size - 1).coerceAtLeast(0)), false)
            readerState?.article = loaded.getOrNull(pager.currentItem)
        }, { error -> requireActivity().title = error.message })
    }

    fun showArticle(index: Int) {
        pager.setCurrentItem(index, false)
    }

    private fun openSummary() {
        parentFragmentManager.beginTransaction()
            .add(R.id.oneReaderContainer, SummaryFragment(), SummaryFragment::class.java.name)
            .addToBackStack(SummaryFragment::class.java.name)
            .commit()
    }

}
