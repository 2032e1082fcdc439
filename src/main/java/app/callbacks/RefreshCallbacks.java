package app.callbacks;

import android.os.RemoteException;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.torrolix.midezo.clone.ui.universe.UniverseFragment;

import p1.y_2;

/**
 * One object serves three listener interfaces; target must be the type each entry point casts to,
 * and only the matching callback may be used.
 */
public final class RefreshCallbacks implements SwipeRefreshLayout.OnRefreshListener, s1.n_2.b_2, androidx.media3.session.k_2.c_2 {
    public final Object target;

    public RefreshCallbacks(Object obj) {
        this.target = obj;
    }

    @Override
    public final void a(androidx.media3.session.f_2 controller, int number) throws RemoteException {
        // The number is forwarded unchanged alongside the value taken from the outer instance.
        controller.J(((androidx.media3.session.k_2.e_2) this.target).this$0.c, number, null);
    }

    @Override
    public final void b(Object obj, p1.n_2 flags) {
        y_2.c_2 listener = (y_2.c_2) obj;
        ((androidx.media3.exoplayer.d_2) this.target).getClass();
        // Wraps the flags in a fresh event object for each listener notified.
        listener.r0(new y_2.b_2(flags));
    }

    @Override
    public final void onRefresh() {
        ((UniverseFragment) this.target).getViewModel().refresh(false, true);
    }
}
