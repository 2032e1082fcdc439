package app.callbacks;

import android.os.RemoteException;

import androidx.media3.common.FlagSet;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.session.IMediaController;
import androidx.media3.session.IMediaSession;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.torrolix.midezo.clone.ui.universe.UniverseFragment;

import java.lang.reflect.Field;

/**
 * One object serves three listener interfaces; target must be the type each entry point casts to,
 * and only the matching callback may be used.
 */
public final class RefreshCallbacks implements SwipeRefreshLayout.OnRefreshListener, ListenerSet.IterationFinishedEvent<Player.Listener> {
    public final Object target;

    public RefreshCallbacks(Object target) {
        this.target = target;
    }

    public final void a(IMediaSession controller, int number) throws RemoteException {
        // The number is forwarded unchanged alongside the value taken from the outer instance.
        // media3's surface callback and its controller are package-private: their fields are reached by name (read).
        controller.setVideoSurface((IMediaController) read(read(this.target, "session.MediaControllerImplBase$SurfaceCallback", "this$0"), "session.MediaControllerImplBase", "controllerStub"), number, null);
    }

    private static Object read(Object o, String type, String name) {
        try {
            Field f = Class.forName("androidx.media3." + type).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final void invoke(Player.Listener listener, FlagSet flags) {
        // Wraps the flags in a fresh event object for each listener notified; ExoPlayerImpl is package-private.
        listener.onEvents((Player) read(this.target, "exoplayer.ExoPlayerImpl", "wrappingPlayer"), new Player.Events(flags));
    }

    @Override
    public final void onRefresh() {
        ((UniverseFragment) this.target).getViewModel().refresh(false, true);
    }
}
