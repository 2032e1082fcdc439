package listeners

import fr.torrolix.midezo.clone.iaudio.ui.AudioListAdapter
import fr.torrolix.midezo.clone.iaudio.ui.IAudioQueueActivity

/** The listening queue's row long press (kind 2, the only kind called): the row's drag starts. */
class ItemListener(val target: Any, val kind: Int) : (AudioListAdapter.ViewHolder) -> Unit {
    override fun invoke(holder: AudioListAdapter.ViewHolder) = (target as IAudioQueueActivity).touchHelper.startDrag(holder)
}
