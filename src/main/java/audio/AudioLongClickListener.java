/*
 * Forwards a long click on an audio row to the adapter's onItemLongClick callback, passing the
 * view holder rather than an entity.
 */
package audio;

import android.view.View;

import fr.torrolix.midezo.clone.iaudio.ui.AudioListAdapter;

public final class AudioLongClickListener implements View.OnLongClickListener {
    public final AudioListAdapter adapter;
    public final AudioListAdapter.ViewHolder holder;

    public AudioLongClickListener(AudioListAdapter adapter, AudioListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        this.adapter.onItemLongClick.invoke(this.holder);
        // Returning true tells Android the long click was consumed, so no ordinary click follows
        // it.
        return true;
    }
}
