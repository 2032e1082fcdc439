/*
 * Answers true when the list's adapter reports view type 1 at a position, and false when no
 * adapter is attached.
 */
package io.didomi.sdk

import androidx.recyclerview.widget.RecyclerView

internal class HeaderPredicate(private val list: RecyclerView) : (Int) -> Boolean {

    override fun invoke(position: Int): Boolean {
        return isHeaderAt(position)
    }

    fun isHeaderAt(position: Int): Boolean {
        return list.adapter?.let { adapter ->
            adapter.getItemViewType(position) == 1
        } ?: false
    }
}
