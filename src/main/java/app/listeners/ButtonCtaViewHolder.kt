/*
 * Binds a call-to-action button for CTA items. The button is reset first, then gets the label and
 * a click listener only when both the label and the link are present and non-blank. Other item
 * types and null entities leave the button untouched.
 */
package app.listeners

import app.databinding.ItemButtonCtaBinding
import app.universe.UniverseAdapter.UniverseItem
import com.google.android.material.button.MaterialButton
import com.midezo.kmm.logic.universe.UniverseBlockEntity

class ButtonCtaViewHolder(
    val binding: ItemButtonCtaBinding,
    val onCtaClick: (UniverseBlockEntity.Cta) -> Unit,
) : BaseHolder(binding) {

    override fun bind(item: UniverseItem<*>) {
        if (item is UniverseItem.CtaCruncheItem) {
            val cta = item.entity as UniverseBlockEntity.Cta?
            if (cta != null) {
                // Clearing first stops a recycled holder from keeping the previous item's text and
                // listener when this item fails the checks below.
                with(binding.ctaBtn as MaterialButton) {
                    text = ""
                    setOnClickListener(null)
                }
                // A missing or blank label or link skips binding entirely, leaving the button
                // cleared.
                val label = cta.label ?: return
                if (label.isBlank()) {
                    return
                }
                val documentId = cta.link ?: return
                if (documentId.isBlank()) {
                    return
                }

                with(binding.ctaBtn as MaterialButton) {
                    text = label
                    setOnClickListener(BlockClickListener(0, this@ButtonCtaViewHolder, cta))
                }
            }
        }
    }
}
