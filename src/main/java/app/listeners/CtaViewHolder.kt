package app.listeners

import androidx.core.view.isGone
import app.databinding.ItemCtaBinding
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment

class CtaViewHolder(
    val binding: ItemCtaBinding,
    val onCtaClicked: UniverseFragment.CtaClickListener,
) : BaseHolder(binding) {

    override fun bind(item: UniverseBlockState.Item<*>) {
        if (item is UniverseBlockState.Item.CtaItem) {
            val cta = item.entity as UniverseBlockEntity.Cta?
            if (cta != null) {
                with(binding) {
                    // The background and the picture both route the same Cta, through different
                    // handlers.
                    background.setOnClickListener(CtaContainerClickHandler(0, this@CtaViewHolder, cta))
                    label.text = cta.label
                    // Hides the label when the Cta has none, so an empty label takes no space.
                    label.isGone = cta.label == null
                    pictureLauch.setOnClickListener(CtaClickHandler(0, this@CtaViewHolder, cta))
                }
            }
        }
    }
}
