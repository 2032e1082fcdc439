/*
 * Inflates the loader block, whose whole layout is a single progress bar that serves as the root.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** The article_block_loader layout: a progress wheel. */
class LoaderBinding(private val rootView: ProgressBar) : ViewBinding {
    override fun getRoot(): ProgressBar = rootView

    companion object {
        /**
         * The cast fails if the layout's root is not a ProgressBar; the parent only supplies
         * layout parameters.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): LoaderBinding =
            LoaderBinding(inflater.inflate(R.layout.article_block_loader, parent, false) as ProgressBar)
    }
}
