/*
 * A Function0 over a target object, with the result chosen by kind. Kind 0 reads the as-modal flag
 * from a FentenoPlanActivity intent, defaulting to false. Kind 1 turns an AppContainer's registry
 * of ApiClient specs into a map of built clients under the same keys. Any other kind returns the
 * value of the target ComponentRef owner's lazy instance.
 */
package app.ui.lambdas;

import api.ApiClient;

import app.topic.network.ConnectionClient;
import app.topic.network.ErrorFactory;

import clientconfig.ClientOptions;

import di.AppContainer;

import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import lazyref.ComponentRef;

import network.NetworkEngine;

public final class ModalFlagSupplier implements Function0 {
    public final int kind;
    public final Object target;

    public ModalFlagSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        Object target = this.target;
        switch (kind) {
            case 0: {
                // The extra is read on each call, so it reflects the activity's current intent.
                return Boolean.valueOf(((fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity) target).getIntent().getBooleanExtra("FentenoPlanActivity.EXTRA_AS_MODAL", false));
            }
            case 1: {
                AppContainer this$0 = (AppContainer) target;
                LinkedHashMap linkedHashMap = this$0.registry.entries;
                // mapCapacity sizes the map for the registry's entry count so filling needs no
                // rehash; LinkedHashMap keeps the registry's order.
                LinkedHashMap linkedHashMap2 = new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(linkedHashMap.size()));
                for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                    Object key = entry.getKey();
                    // Engine and options are resolved inside the loop, so an empty registry never
                    // touches them.
                    NetworkEngine engine = (NetworkEngine) this$0.engine.getValue();
                    ClientOptions options = (ClientOptions) this$0.options.getValue();
                    String str = ((ApiClient.Spec) entry.getValue()).endpoint;
                    Map<String, String> map = ((ApiClient.Spec) entry.getValue()).headers;
                    ((ApiClient.Spec) entry.getValue()).getClass();
                    ErrorFactory errorFactory = ((ApiClient.Spec) entry.getValue()).errorFactory;
                    Function2 function2 = ((ApiClient.Spec) entry.getValue()).callback;
                    ConnectionClient connectionClient = ((ApiClient.Spec) entry.getValue()).connectionClient;
                    ((ApiClient.Spec) entry.getValue()).getClass();
                    // Argument order differs from the spec's fields: options sits between endpoint
                    // and headers.
                    linkedHashMap2.put(key, new ApiClient(engine, str, options, map, errorFactory, function2, connectionClient));
                }
                return linkedHashMap2;
            }
            default: {
                return ((ComponentRef) target).owner.lazyInstance.getValue();
            }
        }
    }
}
