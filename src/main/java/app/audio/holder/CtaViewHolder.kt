/*
 * Binds a call-to-action block to a single button: its label becomes the button text, and a click
 * goes to ActionClickListener kind 0, which receives this holder and the block.
 */
package app.audio.holder

import com.google.android.material.button.MaterialButton
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import databinding.ButtonBinding
import fr.torrolix.midezo.clone.ui.audio.AudioFragment
import fr.torrolix.midezo.clone.ui.audio.AudioListAdapter

class CtaViewHolder(
    val binding: ButtonBinding,
    @JvmField val onCtaClick: AudioFragment.OnCtaClick
) : AudioListAdapter.AudioViewHolder(binding.root) {
    override fun bind(audioItem: AudioListAdapter.AudioItem<*>) {
        // Items of another kind return before anything is changed, so the button keeps the text
        // and listener of its previous bind.
        val ctaItem = audioItem as? AudioListAdapter.AudioItem.CtaItem ?: return
        val cta = ctaItem.value as? AudioPageBlockEntity.Cta ?: return
        // A missing or blank label or link returns early. The button then has its text and
        // listener cleared.
        if (cta.label.isNullOrBlank() || cta.link.isNullOrBlank()) {
            (binding.button as MaterialButton).text = ""
            binding.button.setOnClickListener(null)
            return
        }

        (binding.button as MaterialButton).text = cta.label
        binding.button.setOnClickListener(ActionClickListener(0, this, cta))
    }
}
