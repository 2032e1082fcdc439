/*
 * Binds a premium CTA row. It sets the button label, starts loading the product's price through a
 * callback, and makes the whole container clickable with the Cta. Items that are not premium, and
 * null entities, leave the views untouched.
 */
package app.listeners

import android.content.Context
import app.databinding.ItemPremiumCtaBinding
import app.purchase.LoadProductTask
import app.universe.UniverseAdapter.UniverseItem
import com.google.android.material.button.MaterialButton
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PremiumCtaViewHolder(
    val context: Context,
    val binding: ItemPremiumCtaBinding,
    val onPremiumCtaClicked: UniverseFragment.PremiumCtaClickListener,
) : BaseHolder(binding) {

    override fun bind(item: UniverseItem<*>) {
        if (item is UniverseItem.PremiumCtaItem) {
            val cta = item.entity as UniverseBlockEntity.Cta?
            if (cta != null) {
                // A Cta without a productId falls back to a fixed product id.
                val purchaseId = cta.productId ?: "Content-monthly-7-90"
                with(binding) {
                    // A null label falls back to the default premium label resource.
                    btnPremium.text = cta.label ?: container.context.getString(R.string.feed_premium_cta_label)
                    val callback = NavigationCallback(this@PremiumCtaViewHolder, 0)
                    // The price loads asynchronously on the main dispatcher, and
                    // the callback receives the result.
                    CoroutineScope(Dispatchers.Main).launch(block = LoadProductTask(callback, purchaseId, null))
                    // The container's listener gets this holder and the Cta, with kind 0.
                    container.setOnClickListener(RecyclerClickListener(this@PremiumCtaViewHolder, cta, 0))
                }
            }
        }
    }
}
