/*
 * Wraps an already inflated call-to-action view and finds its label and Material button by id;
 * nothing is inflated here, so the caller owns the view.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import fr.torrolix.midezo.clone.R

/** The article_block_cta_action layout: a button CTA's label and button. */
class CtaActionBinding(private val rootView: View, val label: TextView, val button: MaterialButton) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View): CtaActionBinding =
            CtaActionBinding(view, view.findViewById(R.id.article_block_cta_action_label), view.findViewById(R.id.article_block_cta_action_button))
    }
}
