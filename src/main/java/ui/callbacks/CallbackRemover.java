/*
 * A Kotlin Function1 that ignores its argument, passes the stored callback to removeCallbacks on
 * the dispatcher's b field, and returns z_2.a.
 */
package ui.callbacks;

import Qc.z_2;

import kotlin.jvm.functions.Function1;

import ui.callbacks.c_2;
import ui.callbacks.d_2;

public final class CallbackRemover implements Function1 {
    public final d_2 dispatcher;
    public final c_2 callback;

    public CallbackRemover(d_2 dispatcher, c_2 callback) {
        this.dispatcher = dispatcher;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        this.dispatcher.b.removeCallbacks(this.callback);
        return z_2.a;
    }
}
