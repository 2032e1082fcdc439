package summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.articles.ArticlesReaderFragment
import app.reader.ReaderFragment
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSessionBinder
import com.evdarix.onereader.feature.OneReaderArticlesActivity
import com.evdarix.onereader.feature.search.model.SearchResponse
import fr.torrolix.corsematin.R

/**
 * The summary over the reader: its articles in page order, and a search of the issue.
 * An article opens in the articles view; a search result opens its page.
 */
class SummaryFragment : Fragment() {
    val session: ReaderSession by lazy {
        checkNotNull(ReaderSessionBinder.get(requireActivity().intent)) { "The summary was opened without a session" }
    }
    var articles: List<IArticle> = emptyList()
        private set
    lateinit var list: LinearLayout
        private set
    lateinit var query: EditText
        private set
    lateinit var results: LinearLayout
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        query = EditText(context).apply {
            setHint(R.string.or_search_hint)
            isSingleLine = true
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setOnEditorActionListener { _, _, _ -> search(); true }
        }
        results = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(context).apply {
            setBackgroundColor(0xFFFFFFFF.toInt())
            isClickable = true
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(LinearLayout(context).apply {
                    addView(query, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    addView(Button(context).apply { setText(R.string.or_search); setOnClickListener { search() } })
                    addView(Button(context).apply { setText(R.string.or_close); setOnClickListener { dismissWithAnimation() } })
                })
                addView(results)
                addView(TextView(context).apply { setText(R.string.or_summary); textSize = 18f })
                addView(list)
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        session.productRepository.getAllArticles({ loaded ->
            articles = loaded
            list.removeAllViews()
            loaded.forEachIndexed { index, article ->
                list.addView(row(getString(R.string.or_summary_item, article.firstPage, article.title.orEmpty(), article.subtitle.orEmpty())) {
                    openArticle(index)
                })
            }
        }, { error -> list.addView(TextView(requireContext()).apply { text = error.message }) })
    }

    /** Searches the issue for what is typed, through the session's search provider. */
    fun search() {
        val text = query.text.toString().trim()
        val provider = session.searchProvider ?: return
        if (text.isEmpty()) return
        provider.search(text) { result ->
            activity?.runOnUiThread { if (view != null) showResults(result) }
        }
    }

    private fun showResults(result: Result<SearchResponse>) {
        results.removeAllViews()
        val response = result.getOrElse { error ->
            results.addView(TextView(requireContext()).apply { text = error.message })
            return
        }
        if (response.items.isEmpty()) {
            results.addView(TextView(requireContext()).apply { setText(R.string.or_search_empty) })
        }
        response.items.forEach { item ->
            val text = getString(R.string.or_search_item, item.article.page, item.article.title, item.highlights.joinToString(" … "))
            results.addView(row(text) { openPage(item.article.page) })
        }
    }

    /** Opens article [index] of the summary in the articles view. */
    fun openArticle(index: Int) {
        val article = articles.getOrNull(index) ?: return
        session.readerListener?.onArticlesOpened(article)
        val host = parentFragmentManager.findFragmentByTag(ArticlesReaderFragment::class.java.name) as? ArticlesReaderFragment
        if (host != null) {
            host.showArticle(index)
            dismissWithAnimation()
        } else {
            startActivity(OneReaderArticlesActivity.newIntent(requireContext(), session.readerSettings, session.productRepository, session.readerListener, index))
        }
    }

    /** Shows page [pageNumber] in the reader and closes the summary. */
    fun openPage(pageNumber: Int) {
        (parentFragmentManager.findFragmentByTag(ReaderFragment::class.java.name) as? ReaderFragment)?.openPage(pageNumber)
        dismissWithAnimation()
    }

    /** Closes the summary; true when it was open. */
    fun dismissWithAnimation(): Boolean {
        if (!isAdded || isRemoving) return false
        view?.animate()?.alpha(0f)?.setDuration(150)?.start()
        parentFragmentManager.popBackStack()
        session.readerListener?.onSummaryOpened(false)
        return true
    }

    private fun row(text: String, onClick: () -> Unit) = TextView(requireContext()).apply {
        this.text = text
        setPadding(24, 16, 24, 16)
        setOnClickListener { onClick() }
    }
}
