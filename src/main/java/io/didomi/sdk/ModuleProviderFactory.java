/*
 * Supplies a Qc.g_2<Module> by passing a Context, ConfigManager, DidomiEventBus and
 * ReflectionHelper, each resolved from a provider, to ModuleFactory.createModule. create stores
 * the providers, get resolves them on every call, and the static provide makes the call and checks
 * the result. Its shape matches BranchIntegrationProviderFactory, which calls
 * createPlayPodcastClickAction on the same ModuleFactory type with the same four inputs.
 */
package io.didomi.sdk;

import android.content.Context;

public final class ModuleProviderFactory implements javax.inject.Provider<Qc.g_2<Module>> {
    /**
     * Held directly, not through a provider, so all get() calls share this ModuleFactory.
     */
    private final ModuleFactory moduleFactory;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<ConfigManager> configProvider;

    private final javax.inject.Provider<DidomiEventBus> storageProvider;

    /**
     * Despite its name, this provider yields a ReflectionHelper, the fourth argument to
     * createModule.
     */
    private final javax.inject.Provider<ReflectionHelper> eventsProvider;

    private ModuleProviderFactory(
            final ModuleFactory moduleFactory,
            final javax.inject.Provider<Context> contextProvider,
            final javax.inject.Provider<ConfigManager> configProvider,
            final javax.inject.Provider<DidomiEventBus> storageProvider,
            final javax.inject.Provider<ReflectionHelper> eventsProvider) {
        this.moduleFactory = moduleFactory;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.storageProvider = storageProvider;
        this.eventsProvider = eventsProvider;
    }

    /**
     * Nothing is cached; each call resolves all four providers in field order and builds a new
     * result through provide.
     */
    @Override
    public Qc.g_2<Module> get() {
        return provide(
                moduleFactory,
                contextProvider.get(),
                configProvider.get(),
                storageProvider.get(),
                eventsProvider.get());
    }

    public static ModuleProviderFactory create(
            final ModuleFactory moduleFactory,
            final javax.inject.Provider<Context> contextProvider,
            final javax.inject.Provider<ConfigManager> configProvider,
            final javax.inject.Provider<DidomiEventBus> storageProvider,
            final javax.inject.Provider<ReflectionHelper> eventsProvider) {
        return new ModuleProviderFactory(
                moduleFactory, contextProvider, configProvider, storageProvider, eventsProvider);
    }

    public static Qc.g_2<Module> provide(
            final ModuleFactory instance,
            final Context context,
            final ConfigManager config,
            final DidomiEventBus storage,
            final ReflectionHelper events) {
        final Qc.g_2<Module> module =
                instance.createModule(context, config, storage, events);
        // The result goes through checkNotNullFromProvides before being returned, both from get() and from direct
        // calls.
        dagger.internal.Preconditions.checkNotNullFromProvides(module);
        return module;
    }
}
