package app.audio.holder;

import android.view.View;

import com.midezo.kmm.logic.audio.AudioEntity;

public final class AudioClickListener implements View.OnClickListener {
    public final AudioHost host;
    public final AudioEntity audio;

    public AudioClickListener(AudioHost audioHost, AudioEntity audioEntity) {
        this.host = audioHost;
        this.audio = audioEntity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each click forwards the audio bound at construction to the host's play callback.
        this.host.onPlayClicked.invoke(this.audio);
        throw null;
    }
}
