/*
 * Supplies a Qc.g_2<BranchIntegration> by resolving four injected providers and passing their
 * values, together with a fixed ModuleFactory, to createPlayPodcastClickAction. create wires the
 * providers into an instance, and get resolves them on every call. The static provide does the
 * actual build, so it can also be called without a provider instance. No result is cached, so each
 * get() calls the factory method again.
 */
package io.didomi.sdk;

import android.content.Context;

public final class BranchIntegrationProviderFactory implements javax.inject.Provider<Qc.g_2<BranchIntegration>> {
    /**
     * Held as an instance rather than a provider, so every get() uses the same ModuleFactory.
     */
    private final ModuleFactory factory;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<ConfigManager> configProvider;

    private final javax.inject.Provider<DidomiEventBus> storageProvider;

    private final javax.inject.Provider<ReflectionHelper> dataProvider;

    /**
     * Private, so instances come only from create; it only stores the arguments and resolves none
     * of the providers.
     */
    private BranchIntegrationProviderFactory(
            final ModuleFactory factory,
            final javax.inject.Provider<Context> contextProvider,
            final javax.inject.Provider<ConfigManager> configProvider,
            final javax.inject.Provider<DidomiEventBus> storageProvider,
            final javax.inject.Provider<ReflectionHelper> dataProvider) {
        this.factory = factory;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.storageProvider = storageProvider;
        this.dataProvider = dataProvider;
    }

    /**
     * Resolves the four providers in field order (context, config, storage, data) before provide
     * runs, so a provider that throws stops the build before the factory is called.
     */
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
            final javax.inject.Provider<Context> contextProvider,
            final javax.inject.Provider<ConfigManager> configProvider,
            final javax.inject.Provider<DidomiEventBus> storageProvider,
            final javax.inject.Provider<ReflectionHelper> dataProvider) {
        return new BranchIntegrationProviderFactory(
                factory, contextProvider, configProvider, storageProvider, dataProvider);
    }

    public static Qc.g_2<BranchIntegration> provide(
            final ModuleFactory instance,
            final Context context,
            final ConfigManager config,
            final DidomiEventBus storage,
            final ReflectionHelper data) {
        // The arguments keep the order in which get() resolved them, and each parameter type
        // differs, so the compiler rejects a reordered call.
        final Qc.g_2<BranchIntegration> integration =
                instance.createPlayPodcastClickAction(
                        context, config, storage, data);
        // The result passes through checkNotNullFromProvides before it is returned.
        dagger.internal.Preconditions.checkNotNullFromProvides(integration);
        return integration;
    }
}
