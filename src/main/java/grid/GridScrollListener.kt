package grid

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Tells [onScrolled] after each scroll whether the list is within [threshold] items of its
 * [key] end: the END (the last item shown) by default, or the START (the first item).
 */
class GridScrollListener(
    private val threshold: () -> Int = { DEFAULT_THRESHOLD },
    private val key: Direction = Direction.END,
    private val onScrolled: (Boolean) -> Unit,
) : RecyclerView.OnScrollListener() {

    enum class Direction { START, END }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        onScrolled(isNearEdge(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition(), manager.itemCount))
    }

    /** Position -1 (nothing laid out) counts as at the start. */
    fun isNearEdge(first: Int, last: Int, count: Int): Boolean = when (key) {
        Direction.START -> first < threshold()
        Direction.END -> count > 0 && last >= count - threshold()
    }

    companion object {
        const val DEFAULT_THRESHOLD = 5
    }
}
