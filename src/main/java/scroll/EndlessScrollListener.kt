package scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls [onLoadMore] when a scroll down brings the list's end within [threshold] rows. The layout
 * manager is the list's own when [layoutManager] is null.
 */
class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager?,
    private val onLoadMore: () -> Unit,
    private val threshold: Int,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0) return
        val manager = layoutManager ?: recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (manager.findLastVisibleItemPosition() >= manager.itemCount - 1 - threshold) onLoadMore()
    }
}
