package app.audio.holder;

import android.view.View;

import com.midezo.kmm.logic.audio.AudioEntity;

public final class AudioPlayClickListener implements View.OnClickListener {
    public final AudioHost host;
    public final AudioEntity audio;

    public AudioPlayClickListener(AudioHost audioHost, AudioEntity audioEntity) {
        this.host = audioHost;
        this.audio = audioEntity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each click passes the audio fixed at construction to the host's play callback, whatever
        // the row now shows.
        this.host.onPlayClicked.invoke(this.audio);
        throw null;
    }
}
