package summary

import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.feature.summary.view.SummarySearchView

/** Another version's summary search listener and the search screen it belongs to. Nothing creates them. */
abstract class SummarySearchListener : SummarySearchView.OnSummarySearchListener {
    abstract val owner: Owner

    abstract class Owner {
        abstract val searchViewModel: SearchViewModel?
        abstract val binding: Binding?
        abstract val searchItemAnimator: Lazy<RecyclerView.ItemAnimator?>
    }

    abstract class SearchViewModel { abstract val searchQuery: SearchQuery? }

    abstract class SearchQuery { abstract fun update(query: String?) }

    abstract class Binding { abstract val recyclerView: RecyclerView? }
}
