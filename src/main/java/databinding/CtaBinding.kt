/*
 * Inflates a link call-to-action whose layout root is itself the Material button, so the root and
 * the button are one view.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import fr.torrolix.midezo.clone.R

/** The article_block_cta layout: a link CTA; its root is the button. */
class CtaBinding(private val rootView: MaterialButton) : ViewBinding {
    override fun getRoot(): MaterialButton = rootView

    val button: MaterialButton get() = rootView

    companion object {
        /**
         * Throws a cast exception if the layout's root is not a MaterialButton.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): CtaBinding =
            CtaBinding(inflater.inflate(R.layout.article_block_cta, parent, false) as MaterialButton)

        /**
         * Delegates to the two-argument factory, then adds the root to the parent only when attach
         * is true and a parent exists.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): CtaBinding =
            inflate(inflater, parent).also { if (attach) parent?.addView(it.root) }
    }
}
