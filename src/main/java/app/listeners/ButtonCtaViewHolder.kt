package app.listeners

import app.databinding.ItemButtonCtaBinding
import com.google.android.material.button.MaterialButton
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment

class ButtonCtaViewHolder(
    val binding: ItemButtonCtaBinding,
    val onCtaClick: UniverseFragment.CtaClickListener,
) : BaseHolder(binding) {

    override fun bind(item: UniverseBlockState.Item<*>) {
        if (item is UniverseBlockState.Item.ButtonCtaItem) {
            val cta = item.entity as UniverseBlockEntity.Cta?
            if (cta != null) {
                // A missing or blank label or link skips binding entirely, leaving whatever the
                // button showed before.
                val label = cta.label ?: return
                if (label.isBlank()) {
                    return
                }
                // The link is only checked here. The click handler receives the whole Cta.
                val documentId = cta.link ?: return
                if (documentId.isBlank()) {
                    return
                }

                with(binding.ctaBtn as MaterialButton) {
                    text = label
                    setOnClickListener(ButtonCtaClickHandler(0, this@ButtonCtaViewHolder, cta))
                }
            }
        }
    }
}
