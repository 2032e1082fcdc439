/*
 * A header row for the playlist detail list whose title view is found in createBinding and always
 * set to the same recommendations string, whatever wrapper is bound.
 */
package app.audio.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.ItemSectionHeaderBinding
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.audio.AudioPlaylistDetailActivity
import app.binding.ViewFinder

class SectionHeaderViewHolder private constructor(
    val binding: ItemSectionHeaderBinding
) : AudioPlaylistDetailActivity.AudioPlaylistAdapter.ItemViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(createBinding(parent))

    override fun bind(wrapper: AudioPlaylistDetailActivity.AudioPlaylistAdapter.ListItem<*>) {
        binding.title.text = binding.root.context.getString(R.string.audio_playlists_recommendations)
    }

    companion object {
        /**
         * Inflates the header layout without attaching it to parent and requires
         * sectionHeaderTitle in it. When that view is missing, a NullPointerException naming the
         * ID is thrown instead of a binding being returned.
         */
        private fun createBinding(parent: ViewGroup): ItemSectionHeaderBinding {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_section_header, parent, false)
            val title = ViewFinder.findById<android.view.View>(R.id.sectionHeaderTitle, view) as TextView?
            if (title == null) {
                val resourceName = view.resources.getResourceName(R.id.sectionHeaderTitle)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            return ItemSectionHeaderBinding(view as ConstraintLayout, title)
        }
    }
}
