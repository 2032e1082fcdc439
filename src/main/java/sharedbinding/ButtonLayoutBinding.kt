/*
 * Holds the views of an inflated one-button layout for view-binding callers.
 */
package sharedbinding

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/** A layout holding one button: article_block_tags. */
class ButtonLayoutBinding(
    @JvmField val variant: Int,
    @JvmField val childView: View,
    @JvmField val rootView: ViewGroup,
) : ViewBinding {
    /**
     * Answers rootView, the ViewGroup passed in, as the binding's root.
     */
    override fun getRoot(): View = rootView
}
