/*
 * Diffs Page items: same item when page numbers match, same contents when Page equality holds.
 * Other types throw ClassCastException.
 */
package app.ui.util

import androidx.recyclerview.widget.DiffUtil
import com.evdarix.onereader.data.product.Page

class PageDiffCallback : DiffUtil.ItemCallback<Any>() {
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem as Page == newItem as Page
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return (oldItem as Page).number == (newItem as Page).number
    }
}
