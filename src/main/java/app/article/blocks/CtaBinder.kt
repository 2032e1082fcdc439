/*
 * Binds a call-to-action block. It sets the label, falling back to a default string, and then
 * launches fetchCtaState on the main dispatcher with a callback and a tracking id.
 */
package app.article.blocks

import fr.torrolix.midezo.clone.R
import android.content.Context
import article.adapter.ArticleBlockAdapter
import cta.fetchCtaState
import databinding.CtaActionBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.CtaActions

class CtaBinder(
    val context: Context,
    val binding: CtaActionBinding,
    val listener: CtaActions
) : BlockViewHolder(binding) {

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val data = (item as? ArticleBlockAdapter.BlockItem.CtaActionItem)?.data ?: return
        // A null trackingId falls back to this fixed id, so the fetch always receives a non-null
        // id.
        val id = data.trackingId ?: "Content-monthly-7-90"
        binding.run {
            label.text = data.label ?: root.context.getString(R.string.home_advertising_label)
            val callback: (Boolean?) -> Unit = {
            }

            // Each bind builds a fresh Main scope and launches one more fetch.
            CoroutineScope(Dispatchers.Main).launch {
                fetchCtaState(callback, id)
            }
            root.setOnClickListener {

            }
            button.setOnClickListener {

            }
        }
    }
}
