package io.didomi.sdk;

import android.content.Context;

/**
 * Provider for the BranchIntegration wrapper. It uses ModuleFactory like ModuleProviderFactory
 * does, but calls createPlayPodcastClickAction instead of createModule.
 */
public final class BranchIntegrationProviderFactory implements T9.c_2<Qc.g_2<BranchIntegration>> {
    private final ModuleFactory factory;

    private final T9.c_2<Context> contextProvider;

    private final T9.c_2<ConfigurationRepository> configProvider;

    private final T9.c_2<EventsRepository> storageProvider;

    private final T9.c_2<ReflectionHelper> dataProvider;

    private BranchIntegrationProviderFactory(
            final ModuleFactory factory,
            final T9.c_2<Context> contextProvider,
            final T9.c_2<ConfigurationRepository> configProvider,
            final T9.c_2<EventsRepository> storageProvider,
            final T9.c_2<ReflectionHelper> dataProvider) {
        this.factory = factory;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.storageProvider = storageProvider;
        this.dataProvider = dataProvider;
    }

    @Override
    public Qc.g_2<BranchIntegration> get() {
        return provide(
                factory,
                contextProvider.get(),
                configProvider.get(),
                storageProvider.get(),
                dataProvider.get());
    }

    public static BranchIntegrationProviderFactory create(
            final ModuleFactory factory,
            final T9.c_2<Context> contextProvider,
            final T9.c_2<ConfigurationRepository> configProvider,
            final T9.c_2<EventsRepository> storageProvider,
            final T9.c_2<ReflectionHelper> dataProvider) {
        return new BranchIntegrationProviderFactory(
                factory, contextProvider, configProvider, storageProvider, dataProvider);
    }

    /**
     * Parameter order matches ModuleProviderFactory.provide: context, config, storage, data. Each
     * get() resolves all four providers again, since nothing is cached.
     */
    public static Qc.g_2<BranchIntegration> provide(
            final ModuleFactory instance,
            final Context context,
            final ConfigurationRepository config,
            final EventsRepository storage,
            final ReflectionHelper data) {
        final Qc.g_2<BranchIntegration> integration =
                instance.createPlayPodcastClickAction(
                        context, config, storage, data);
        // The result passes through r5.b_2.f before it is returned.
        r5.b_2.f(integration);
        return integration;
    }
}
