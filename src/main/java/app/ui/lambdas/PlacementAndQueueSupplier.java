/*
 * A Function0 over a target object, with the result chosen by kind. Kind 0 gives the placement id
 * from a FentenoPlanActivity intent. Kind 1 builds a SessionStore.Impl from two AppContainer
 * lazies. Any other kind builds an AudioListAdapter whose callbacks are bound to an
 * IAudioQueueActivity.
 */
package app.ui.lambdas;

import actions.ActivityAction;

import app.network.BufferedClientSource;

import di.AppContainer;

import fr.torrolix.midezo.clone.iaudio.ui.AudioListAdapter;
import fr.torrolix.midezo.clone.iaudio.ui.IAudioQueueActivity;
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity;
import fr.priralin.kmm.core.storage.file.FileStore;

import kotlin.jvm.functions.Function0;

import listeners.ItemListener;

import session.SessionStore;

public final class PlacementAndQueueSupplier implements Function0 {
    public final int kind;
    public final Object target;

    public PlacementAndQueueSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        Object target = this.target;
        switch (kind) {
            case 0: {
                String stringExtra = ((FentenoPlanActivity) target).getIntent().getStringExtra("FentenoPlanActivity.EXTRA_PLACEMENT_ID");
                // A missing extra falls back to "default", so this kind never returns null.
                return stringExtra == null ? "default" : stringExtra;
            }
            case 1: {
                AppContainer this$0 = (AppContainer) target;
                // Both lazy values are resolved on every call before the store is built.
                return new SessionStore.Impl((BufferedClientSource) this$0.sessionRepository.getValue(), (FileStore) this$0.settings.getValue());
            }
            default: {
                IAudioQueueActivity iAudioQueueActivity = (fr.torrolix.midezo.clone.iaudio.ui.IAudioQueueActivity) target;
                // Each callback wraps the same activity; the numbers 1, 2 and 4 select each
                // wrapper's behaviour.
                return new AudioListAdapter(new io.fenteno.ext.DispatchFunction(iAudioQueueActivity, 1), new ItemListener(iAudioQueueActivity, 2), new ActivityAction(iAudioQueueActivity, 4));
            }
        }
    }
}
