package io.didomi.sdk;

import android.content.Context;

/**
 * Provider for the Module wrapper. Every get() calls get() on all four providers and then asks
 * ModuleFactory again, so nothing is cached in this class.
 */
public final class ModuleProviderFactory implements T9.c_2<Qc.g_2<Module>> {
    private final ModuleFactory moduleFactory;

    private final T9.c_2<Context> contextProvider;

    private final T9.c_2<ConfigurationRepository> configProvider;

    private final T9.c_2<EventsRepository> storageProvider;

    private final T9.c_2<ReflectionHelper> eventsProvider;

    private ModuleProviderFactory(
            final ModuleFactory moduleFactory,
            final T9.c_2<Context> contextProvider,
            final T9.c_2<ConfigurationRepository> configProvider,
            final T9.c_2<EventsRepository> storageProvider,
            final T9.c_2<ReflectionHelper> eventsProvider) {
        this.moduleFactory = moduleFactory;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.storageProvider = storageProvider;
        this.eventsProvider = eventsProvider;
    }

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
            final T9.c_2<Context> contextProvider,
            final T9.c_2<ConfigurationRepository> configProvider,
            final T9.c_2<EventsRepository> storageProvider,
            final T9.c_2<ReflectionHelper> eventsProvider) {
        return new ModuleProviderFactory(
                moduleFactory, contextProvider, configProvider, storageProvider, eventsProvider);
    }

    /**
     * Static entry point usable without a provider instance. Argument order follows createModule:
     * context, config, storage, events.
     */
    public static Qc.g_2<Module> provide(
            final ModuleFactory instance,
            final Context context,
            final ConfigurationRepository config,
            final EventsRepository storage,
            final ReflectionHelper events) {
        final Qc.g_2<Module> module =
                instance.createModule(context, config, storage, events);
        // The result goes through r5.b_2.f before being returned, both from get() and from direct
        // calls.
        r5.b_2.f(module);
        return module;
    }
}
