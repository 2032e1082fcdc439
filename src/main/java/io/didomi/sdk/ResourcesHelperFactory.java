package io.didomi.sdk;

import android.content.Context;

import r5.b_2;
import T9.c_2;

public final class ResourcesHelperFactory implements c_2<ResourcesHelper> {
    private final ServiceFactory module;
    private final c_2<Context> context;

    private ResourcesHelperFactory(ServiceFactory module, c_2<Context> context) {
        this.module = module;
        this.context = context;
    }

    @Override
    public ResourcesHelper get() {
        return provideResourcesHelper(module, context.get());
    }

    public static ResourcesHelperFactory create(ServiceFactory module, c_2<Context> context) {
        return new ResourcesHelperFactory(module, context);
    }

    /**
     * Gets the ResourcesHelper from module.createNetworkHelper and passes it to b_2.f before
     * returning it. Context is read from its provider on every get().
     */
    public static ResourcesHelper provideResourcesHelper(ServiceFactory module, Context context) {
        ResourcesHelper resourcesHelper = module.createNetworkHelper(context);
        b_2.f(resourcesHelper);
        return resourcesHelper;
    }
}
