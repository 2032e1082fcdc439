package io.didomi.sdk;

import io.didomi.sdk.apiEvents.ApiEventsRepository;

/**
 * Provider that builds a PurposesViewModel directly with new, not through a factory object. Unlike
 * the other providers in this package, the result is not passed through r5.b_2.f.
 */
public final class ConsentManagerFactory2 implements T9.c_2<PurposesViewModel> {
    private final T9.c_2<ApiEventsRepository> eventsProvider;

    private final T9.c_2<ConfigurationRepository> configProvider;

    private final T9.c_2<ConsentRepositories> consentProvider;

    private final T9.c_2<ContextHelper> sessionProvider;

    private final T9.c_2<EventsRepository> storageProvider;

    private final T9.c_2<LanguagesHelper> vendorsProvider;

    private final T9.c_2<Listener> listenerProvider;

    private final T9.c_2<UserStatusRepository> userStatusRepositoryProvider;

    private final T9.c_2<UiProvider> uiProviderProvider;

    private final T9.c_2<VendorRepository> vendorRepositoryProvider;

    private final T9.c_2<LogoProvider> logoProviderProvider;

    private final T9.c_2<NavigationManager> navigationManagerProvider;

    /**
     * The twelve providers are stored unchanged, and none is resolved until get() runs.
     */
    private ConsentManagerFactory2(
            final T9.c_2<ApiEventsRepository> eventsProvider,
            final T9.c_2<ConfigurationRepository> configProvider,
            final T9.c_2<ConsentRepositories> consentProvider,
            final T9.c_2<ContextHelper> sessionProvider,
            final T9.c_2<EventsRepository> storageProvider,
            final T9.c_2<LanguagesHelper> vendorsProvider,
            final T9.c_2<Listener> listenerProvider,
            final T9.c_2<UserStatusRepository> userStatusRepositoryProvider,
            final T9.c_2<UiProvider> uiProviderProvider,
            final T9.c_2<VendorRepository> vendorRepositoryProvider,
            final T9.c_2<LogoProvider> logoProviderProvider,
            final T9.c_2<NavigationManager> navigationManagerProvider) {
        this.eventsProvider = eventsProvider;
        this.configProvider = configProvider;
        this.consentProvider = consentProvider;
        this.sessionProvider = sessionProvider;
        this.storageProvider = storageProvider;
        this.vendorsProvider = vendorsProvider;
        this.listenerProvider = listenerProvider;
        this.userStatusRepositoryProvider = userStatusRepositoryProvider;
        this.uiProviderProvider = uiProviderProvider;
        this.vendorRepositoryProvider = vendorRepositoryProvider;
        this.logoProviderProvider = logoProviderProvider;
        this.navigationManagerProvider = navigationManagerProvider;
    }

    /**
     * Every call resolves all twelve providers and builds a new PurposesViewModel. Each caller
     * gets its own instance unless it keeps the one it received.
     */
    @Override
    public PurposesViewModel get() {
        return provide(
                eventsProvider.get(),
                configProvider.get(),
                consentProvider.get(),
                sessionProvider.get(),
                storageProvider.get(),
                vendorsProvider.get(),
                listenerProvider.get(),
                userStatusRepositoryProvider.get(),
                uiProviderProvider.get(),
                vendorRepositoryProvider.get(),
                logoProviderProvider.get(),
                navigationManagerProvider.get());
    }

    public static ConsentManagerFactory2 create(
            final T9.c_2<ApiEventsRepository> eventsProvider,
            final T9.c_2<ConfigurationRepository> configProvider,
            final T9.c_2<ConsentRepositories> consentProvider,
            final T9.c_2<ContextHelper> sessionProvider,
            final T9.c_2<EventsRepository> storageProvider,
            final T9.c_2<LanguagesHelper> vendorsProvider,
            final T9.c_2<Listener> listenerProvider,
            final T9.c_2<UserStatusRepository> userStatusRepositoryProvider,
            final T9.c_2<UiProvider> uiProviderProvider,
            final T9.c_2<VendorRepository> vendorRepositoryProvider,
            final T9.c_2<LogoProvider> logoProviderProvider,
            final T9.c_2<NavigationManager> navigationManagerProvider) {
        return new ConsentManagerFactory2(
                eventsProvider,
                configProvider,
                consentProvider,
                sessionProvider,
                storageProvider,
                vendorsProvider,
                listenerProvider,
                userStatusRepositoryProvider,
                uiProviderProvider,
                vendorRepositoryProvider,
                logoProviderProvider,
                navigationManagerProvider);
    }

    /**
     * Arguments reach the constructor in the order declared here. When adding a dependency, keep
     * the fields, constructor, create, get() and this method in step. Match arguments by type,
     * since field names do not always follow their types.
     */
    public static PurposesViewModel provide(
            final ApiEventsRepository events,
            final ConfigurationRepository config,
            final ConsentRepositories consent,
            final ContextHelper session,
            final EventsRepository storage,
            final LanguagesHelper vendors,
            final Listener listener,
            final UserStatusRepository userStatusRepository,
            final UiProvider uiProvider,
            final VendorRepository vendorRepository,
            final LogoProvider logoProvider,
            final NavigationManager navigationManager) {
        return new PurposesViewModel(
                events,
                config,
                consent,
                session,
                storage,
                vendors,
                listener,
                userStatusRepository,
                uiProvider,
                vendorRepository,
                logoProvider,
                navigationManager);
    }
}
