/*
 * Diffs AdapterPageModel items: identity is the wrapped page's number, contents use the model's
 * equality. Any other item type throws ClassCastException.
 */
package app.ui.util

import androidx.recyclerview.widget.DiffUtil
import reader.page.AdapterPageModel

class SectionDiffCallback : DiffUtil.ItemCallback<Any>() {
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem as AdapterPageModel == newItem as AdapterPageModel
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return (oldItem as AdapterPageModel).page.number == (newItem as AdapterPageModel).page.number
    }
}
