/*
 * A function taking an audio entity and a position that flags the matching audio row in the
 * activity's adapter as selected.
 */
package audio

import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity
import fr.torrolix.midezo.clone.iaudio.ui.AudioListAdapter
import fr.torrolix.midezo.clone.iaudio.ui.IAudioQueueActivity

class QueueEntityCallback(
    val activity: IAudioQueueActivity
) : (IAudioEntity, Int) -> Unit {

    override fun invoke(audio: IAudioEntity, position: Int) {
        // Only Audio items are searched, and the first one whose id matches gets the flag; if none
        // matches, nothing changes.
        activity.adapter.items
            .filterIsInstance<AudioListAdapter.Item.Audio>()
            .firstOrNull { it.audio.id == audio.id }
            ?.isSelected = true
    }
}
