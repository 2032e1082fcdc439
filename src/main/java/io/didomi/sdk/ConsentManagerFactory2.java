/*
 * Builds a PurposesViewModel from twelve injected dependencies, among them API events, config,
 * consent, user status and vendor repositories, a logo provider and a navigation manager. create
 * stores the twelve providers, and get resolves each once per call and passes them to provide.
 * provide hands them positionally to the PurposesViewModel constructor. Nothing is cached, so each
 * get() yields a new view model with freshly resolved dependencies.
 */
package io.didomi.sdk;

import io.didomi.sdk.apiEvents.ApiEventsRepository;

/**
 * Provider that builds a PurposesViewModel directly with new, not through a factory object. Unlike
 * the other providers in this package, the result is not passed through checkNotNullFromProvides.
 */
public final class ConsentManagerFactory2 implements javax.inject.Provider<PurposesViewModel> {
    private final javax.inject.Provider<ApiEventsRepository> eventsProvider;

    private final javax.inject.Provider<ConfigManager> configProvider;

    private final javax.inject.Provider<ConsentRepository> consentProvider;

    /**
     * Several field names do not describe their types: sessionProvider yields ConfigUrls,
     * storageProvider a DidomiEventBus, vendorsProvider a TranslationManager and
     * uiProviderProvider a PreferencesViewModel; go by the types when rewiring.
     */
    private final javax.inject.Provider<ConfigUrls> sessionProvider;

    private final javax.inject.Provider<DidomiEventBus> storageProvider;

    private final javax.inject.Provider<TranslationManager> vendorsProvider;

    private final javax.inject.Provider<Listener> listenerProvider;

    private final javax.inject.Provider<UserStatusRepository> userStatusRepositoryProvider;

    private final javax.inject.Provider<PreferencesViewModel> uiProviderProvider;

    private final javax.inject.Provider<VendorRepository> vendorRepositoryProvider;

    private final javax.inject.Provider<LogoProvider> logoProviderProvider;

    private final javax.inject.Provider<NavigationManager> navigationManagerProvider;

    /**
     * Private; instances come only from create, and the constructor only stores the twelve
     * providers without resolving any of them.
     */
    private ConsentManagerFactory2(
            final javax.inject.Provider<ApiEventsRepository> eventsProvider,
            final javax.inject.Provider<ConfigManager> configProvider,
            final javax.inject.Provider<ConsentRepository> consentProvider,
            final javax.inject.Provider<ConfigUrls> sessionProvider,
            final javax.inject.Provider<DidomiEventBus> storageProvider,
            final javax.inject.Provider<TranslationManager> vendorsProvider,
            final javax.inject.Provider<Listener> listenerProvider,
            final javax.inject.Provider<UserStatusRepository> userStatusRepositoryProvider,
            final javax.inject.Provider<PreferencesViewModel> uiProviderProvider,
            final javax.inject.Provider<VendorRepository> vendorRepositoryProvider,
            final javax.inject.Provider<LogoProvider> logoProviderProvider,
            final javax.inject.Provider<NavigationManager> navigationManagerProvider) {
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
     * Resolves the providers in declaration order; if one throws, the later ones are not resolved
     * and no view model is built.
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

    /**
     * Takes the providers in the same order as the constructor and provide. All twelve parameter
     * types differ, so a reordered call fails to compile rather than silently miswiring.
     */
    public static ConsentManagerFactory2 create(
            final javax.inject.Provider<ApiEventsRepository> eventsProvider,
            final javax.inject.Provider<ConfigManager> configProvider,
            final javax.inject.Provider<ConsentRepository> consentProvider,
            final javax.inject.Provider<ConfigUrls> sessionProvider,
            final javax.inject.Provider<DidomiEventBus> storageProvider,
            final javax.inject.Provider<TranslationManager> vendorsProvider,
            final javax.inject.Provider<Listener> listenerProvider,
            final javax.inject.Provider<UserStatusRepository> userStatusRepositoryProvider,
            final javax.inject.Provider<PreferencesViewModel> uiProviderProvider,
            final javax.inject.Provider<VendorRepository> vendorRepositoryProvider,
            final javax.inject.Provider<LogoProvider> logoProviderProvider,
            final javax.inject.Provider<NavigationManager> navigationManagerProvider) {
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
     * Static entry point that builds the view model from already-resolved values, usable without a
     * provider instance.
     */
    public static PurposesViewModel provide(
            final ApiEventsRepository events,
            final ConfigManager config,
            final ConsentRepository consent,
            final ConfigUrls session,
            final DidomiEventBus storage,
            final TranslationManager vendors,
            final Listener listener,
            final UserStatusRepository userStatusRepository,
            final PreferencesViewModel uiProvider,
            final VendorRepository vendorRepository,
            final LogoProvider logoProvider,
            final NavigationManager navigationManager) {
        // Arguments follow the PurposesViewModel constructor's parameter order; nothing here tests
        // the values, so whatever is passed in reaches the constructor as is.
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
