/*
 * Supplies ConsentController instances for dependency injection. create() is the only way to build
 * the factory, and get() hands the resolved values by position to newInstance(), which calls the
 * ConsentController constructor. newInstance() also lets callers build a controller from
 * ready-made dependencies without providers, and no controller is kept here between calls.
 */
package io.didomi.sdk;

import io.didomi.sdk.apiEvents.ApiEventsRepository;

/**
 * Every get() reads all ten javax.inject.Provider values and constructs a new ConsentController from them.
 */
public final class ConsentControllerFactory implements javax.inject.Provider<ConsentController> {
    /**
     * Field names do not follow the supplied types: storageProvider yields the DidomiEventBus,
     * dataProvider the TranslationManager, listenerProvider the ThemeProvider and
     * eventListenerProvider the Listener.
     */
    private final javax.inject.Provider<ApiEventsRepository> eventsProvider;
    private final javax.inject.Provider<ConfigManager> configProvider;
    private final javax.inject.Provider<DidomiEventBus> storageProvider;
    private final javax.inject.Provider<TranslationManager> dataProvider;
    private final javax.inject.Provider<ThemeProvider> listenerProvider;
    private final javax.inject.Provider<Listener> eventListenerProvider;
    private final javax.inject.Provider<VendorRepository> vendorPurposeRepositoryProvider;
    private final javax.inject.Provider<LogoProvider> logoProvider;
    private final javax.inject.Provider<ResourceHelper> resourceHelperProvider;
    private final javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> dispatcherProvider;

    /**
     * Parameter n goes to the nth field. create() and get() use the same order, so any reordering
     * has to be made in all three places.
     */
    private ConsentControllerFactory(javax.inject.Provider<ApiEventsRepository> provider, javax.inject.Provider<ConfigManager> provider2, javax.inject.Provider<DidomiEventBus> provider3, javax.inject.Provider<TranslationManager> provider4, javax.inject.Provider<ThemeProvider> provider5, javax.inject.Provider<Listener> provider6, javax.inject.Provider<VendorRepository> provider7, javax.inject.Provider<LogoProvider> provider8, javax.inject.Provider<ResourceHelper> provider9, javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> provider10) {
        this.eventsProvider = provider;
        this.configProvider = provider2;
        this.storageProvider = provider3;
        this.dataProvider = provider4;
        this.listenerProvider = provider5;
        this.eventListenerProvider = provider6;
        this.vendorPurposeRepositoryProvider = provider7;
        this.logoProvider = provider8;
        this.resourceHelperProvider = provider9;
        this.dispatcherProvider = provider10;
    }

    @Override
    public ConsentController get() {
        // Resolution follows field order, so a provider that throws leaves the later ones unasked
        // and no controller is created.
        return newInstance(this.eventsProvider.get(), this.configProvider.get(), this.storageProvider.get(), this.dataProvider.get(), this.listenerProvider.get(), this.eventListenerProvider.get(), this.vendorPurposeRepositoryProvider.get(), this.logoProvider.get(), this.resourceHelperProvider.get(), this.dispatcherProvider.get());
    }

    public static ConsentControllerFactory create(javax.inject.Provider<ApiEventsRepository> provider, javax.inject.Provider<ConfigManager> provider2, javax.inject.Provider<DidomiEventBus> provider3, javax.inject.Provider<TranslationManager> provider4, javax.inject.Provider<ThemeProvider> provider5, javax.inject.Provider<Listener> provider6, javax.inject.Provider<VendorRepository> provider7, javax.inject.Provider<LogoProvider> provider8, javax.inject.Provider<ResourceHelper> provider9, javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> provider10) {
        return new ConsentControllerFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10);
    }

    /**
     * The argument order matches the constructor exactly. resourceHelper, ninth here, is the one
     * dependency this factory has beyond those of ConsentServiceFactory's VendorsViewModel.
     */
    public static ConsentController newInstance(ApiEventsRepository apiEventsRepository, ConfigManager configurationRepository, DidomiEventBus didomiEventBus, TranslationManager translationManager, ThemeProvider themeProvider, Listener listener, VendorRepository vendorPurposeRepository, LogoProvider logoProvider, ResourceHelper resourceHelper, kotlinx.coroutines.CoroutineDispatcher coroutineDispatcher) {
        return new ConsentController(apiEventsRepository, configurationRepository, didomiEventBus, translationManager, themeProvider, listener, vendorPurposeRepository, logoProvider, resourceHelper, coroutineDispatcher);
    }
}
