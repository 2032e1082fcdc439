/*
 * Binds a CTA item by wiring both its background and its launch picture to the click callback with
 * the same Cta. The label is shown only when it is non-null.
 */
package app.listeners

import androidx.core.view.isGone
import app.databinding.ItemCtaBinding
import app.universe.UniverseAdapter.UniverseItem
import com.midezo.kmm.logic.universe.UniverseBlockEntity

class CtaViewHolder(
    val binding: ItemCtaBinding,
    val onCtaClicked: (UniverseBlockEntity.Cta) -> Unit,
) : BaseHolder(binding) {

    override fun bind(item: UniverseItem<*>) {
        if (item is UniverseItem.CtaItem) {
            val cta = item.entity as UniverseBlockEntity.Cta?
            if (cta != null) {
                with(binding) {
                    background.setOnClickListener { onCtaClicked(cta) }
                    label.text = cta.label
                    // A blank but non-null label still stays visible.
                    label.isGone = cta.label == null
                    pictureLauch.setOnClickListener(CtaClickHandler(0, this@CtaViewHolder, cta))
                }
            }
        }
    }
}
