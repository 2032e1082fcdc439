/*
 * Cancels a pending runnable: calling c passes the stored callback to removeCallbacks on the
 * dispatcher's b field.
 */
package ui.callbacks;

import pd.X_2;
import ui.callbacks.d_2;

public final class CallbackCanceller implements X_2 {
    public final d_2 dispatcher;
    public final Runnable callback;

    public CallbackCanceller(d_2 dispatcher, Runnable runnable) {
        this.dispatcher = dispatcher;
        this.callback = runnable;
    }

    @Override // pd.X_2
    public final void c() {
        this.dispatcher.b.removeCallbacks(this.callback);
    }
}
