/*
 * Inflates note_separator without attaching it and keeps its title and subtitle as plain Views.
 * Parent may be null, in which case the root gets no layout params from it.
 */
package app.universe.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** The views of layout note_separator: a title over a subtitle. */
class NoteSeparatorBinding(private val rootView: View, val titleView: View, val subtitleView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): NoteSeparatorBinding {
            val root = inflater.inflate(R.layout.note_separator, parent, false)
            return NoteSeparatorBinding(root, root.findViewById(R.id.note_separator_title), root.findViewById(R.id.note_separator_subtitle))
        }
    }
}
