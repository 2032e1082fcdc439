package io.didomi.sdk;

import android.content.Context;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResourcesHelperFactory implements Provider<ResourceHelper> {
    private final ServiceFactory module;
    private final Provider<Context> context;

    private ResourcesHelperFactory(ServiceFactory module, Provider<Context> context) {
        this.module = module;
        this.context = context;
    }

    @Override
    public ResourceHelper get() {
        return provideResourcesHelper(module, context.get());
    }

    public static ResourcesHelperFactory create(ServiceFactory module, Provider<Context> context) {
        return new ResourcesHelperFactory(module, context);
    }

    /**
     * Gets the ResourceHelper from module.createNetworkHelper and passes it to checkNotNullFromProvides before
     * returning it. Context is read from its provider on every get().
     */
    public static ResourceHelper provideResourcesHelper(ServiceFactory module, Context context) {
        ResourceHelper resourcesHelper = module.createNetworkHelper(context);
        Preconditions.checkNotNullFromProvides(resourcesHelper);
        return resourcesHelper;
    }
}
