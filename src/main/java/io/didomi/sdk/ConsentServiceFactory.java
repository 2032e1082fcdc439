/*
 * Supplies VendorsViewModel instances for dependency injection. create() stores nine providers,
 * and get() resolves each one on every call and feeds the values by position to newInstance(),
 * which calls the VendorsViewModel constructor, so each call returns a separate view model. The
 * dependency list is that of ConsentControllerFactory without its ResourceHelper.
 */
package io.didomi.sdk;

import io.didomi.sdk.apiEvents.ApiEventsRepository;

public final class ConsentServiceFactory implements javax.inject.Provider<VendorsViewModel> {
    private final javax.inject.Provider<ApiEventsRepository> eventsProvider;
    private final javax.inject.Provider<ConfigManager> configProvider;
    /**
     * storageProvider yields the DidomiEventBus, dataProvider the TranslationManager,
     * listenerProvider the ThemeProvider and eventListenerProvider the Listener, whatever their
     * names suggest.
     */
    private final javax.inject.Provider<DidomiEventBus> storageProvider;
    private final javax.inject.Provider<TranslationManager> dataProvider;
    private final javax.inject.Provider<ThemeProvider> listenerProvider;
    private final javax.inject.Provider<Listener> eventListenerProvider;
    private final javax.inject.Provider<VendorRepository> vendorPurposeRepositoryProvider;
    private final javax.inject.Provider<LogoProvider> logoProvider;
    private final javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> dispatcherProvider;

    /**
     * Parameter n goes to the nth field. create() and get() use the same order, so any reordering
     * must be made in all three places.
     */
    private ConsentServiceFactory(javax.inject.Provider<ApiEventsRepository> provider, javax.inject.Provider<ConfigManager> provider2, javax.inject.Provider<DidomiEventBus> provider3, javax.inject.Provider<TranslationManager> provider4, javax.inject.Provider<ThemeProvider> provider5, javax.inject.Provider<Listener> provider6, javax.inject.Provider<VendorRepository> provider7, javax.inject.Provider<LogoProvider> provider8, javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> provider9) {
        this.eventsProvider = provider;
        this.configProvider = provider2;
        this.storageProvider = provider3;
        this.dataProvider = provider4;
        this.listenerProvider = provider5;
        this.eventListenerProvider = provider6;
        this.vendorPurposeRepositoryProvider = provider7;
        this.logoProvider = provider8;
        this.dispatcherProvider = provider9;
    }

    @Override
    public VendorsViewModel get() {
        // Providers are asked left to right. An exception from one leaves the rest unasked, and no
        // view model is built.
        return newInstance(this.eventsProvider.get(), this.configProvider.get(), this.storageProvider.get(), this.dataProvider.get(), this.listenerProvider.get(), this.eventListenerProvider.get(), this.vendorPurposeRepositoryProvider.get(), this.logoProvider.get(), this.dispatcherProvider.get());
    }

    public static ConsentServiceFactory create(javax.inject.Provider<ApiEventsRepository> provider, javax.inject.Provider<ConfigManager> provider2, javax.inject.Provider<DidomiEventBus> provider3, javax.inject.Provider<TranslationManager> provider4, javax.inject.Provider<ThemeProvider> provider5, javax.inject.Provider<Listener> provider6, javax.inject.Provider<VendorRepository> provider7, javax.inject.Provider<LogoProvider> provider8, javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> provider9) {
        return new ConsentServiceFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9);
    }

    /**
     * Usable without providers when the nine dependencies already exist; it only calls the
     * constructor.
     */
    public static VendorsViewModel newInstance(ApiEventsRepository apiEventsRepository, ConfigManager configurationRepository, DidomiEventBus didomiEventBus, TranslationManager translationManager, ThemeProvider themeProvider, Listener listener, VendorRepository vendorPurposeRepository, LogoProvider logoProvider, kotlinx.coroutines.CoroutineDispatcher coroutineDispatcher) {
        return new VendorsViewModel(apiEventsRepository, configurationRepository, didomiEventBus, translationManager, themeProvider, listener, vendorPurposeRepository, logoProvider, coroutineDispatcher);
    }
}
