/*
 * A placeholder row whose bind does nothing, leaving the view exactly as it was passed in.
 */
package app.audio.holder

import android.view.View
import fr.torrolix.midezo.clone.ui.audio.AudioListAdapter

class EmptyViewHolder(
    view: View,
) : AudioListAdapter.AudioViewHolder(view) {

    override fun bind(audioItem: AudioListAdapter.AudioItem<*>) {}

}
