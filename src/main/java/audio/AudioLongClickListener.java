package audio;

import android.view.View;

import fr.torrolix.midezo.clone.iaudio.ui.IAudioAdapter;

public final class AudioLongClickListener implements View.OnLongClickListener {
    public final IAudioAdapter adapter;
    public final IAudioAdapter.ViewHolder holder;

    public AudioLongClickListener(IAudioAdapter adapter, IAudioAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        this.adapter.onItemLongClick.invoke(this.holder);
        return true;
    }
}
