package io.didomi.sdk;

import io.didomi.sdk.apiEvents.ApiEventsRepository;

/**
 * Despite the class name, this builds a VendorsViewModel. Each get() constructs a new one.
 */
public final class ConsentServiceFactory implements T9.c_2<VendorsViewModel> {
    private final T9.c_2<ApiEventsRepository> eventsProvider;
    private final T9.c_2<ConfigurationRepository> configProvider;
    private final T9.c_2<DidomiEventBus> storageProvider;
    private final T9.c_2<TranslationManager> dataProvider;
    private final T9.c_2<ThemeProvider> listenerProvider;
    private final T9.c_2<Listener> eventListenerProvider;
    private final T9.c_2<VendorPurposeRepository> vendorPurposeRepositoryProvider;
    private final T9.c_2<LogoProvider> logoProvider;
    private final T9.c_2<pd.D_2> dispatcherProvider;

    /**
     * This takes the same dependencies as ConsentControllerFactory except ResourceHelper, so the
     * ninth provider is the dispatcher. Mapping: storageProvider is the DidomiEventBus,
     * dataProvider the TranslationManager and listenerProvider the ThemeProvider.
     */
    private ConsentServiceFactory(T9.c_2<ApiEventsRepository> provider, T9.c_2<ConfigurationRepository> provider2, T9.c_2<DidomiEventBus> provider3, T9.c_2<TranslationManager> provider4, T9.c_2<ThemeProvider> provider5, T9.c_2<Listener> provider6, T9.c_2<VendorPurposeRepository> provider7, T9.c_2<LogoProvider> provider8, T9.c_2<pd.D_2> provider9) {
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
        return newInstance(this.eventsProvider.get(), this.configProvider.get(), this.storageProvider.get(), this.dataProvider.get(), this.listenerProvider.get(), this.eventListenerProvider.get(), this.vendorPurposeRepositoryProvider.get(), this.logoProvider.get(), this.dispatcherProvider.get());
    }

    public static ConsentServiceFactory create(T9.c_2<ApiEventsRepository> provider, T9.c_2<ConfigurationRepository> provider2, T9.c_2<DidomiEventBus> provider3, T9.c_2<TranslationManager> provider4, T9.c_2<ThemeProvider> provider5, T9.c_2<Listener> provider6, T9.c_2<VendorPurposeRepository> provider7, T9.c_2<LogoProvider> provider8, T9.c_2<pd.D_2> provider9) {
        return new ConsentServiceFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9);
    }

    /**
     * The argument order mirrors the VendorsViewModel constructor. Swapping two arguments of the
     * same kind only compiles if their types also line up.
     */
    public static VendorsViewModel newInstance(ApiEventsRepository apiEventsRepository, ConfigurationRepository configurationRepository, DidomiEventBus didomiEventBus, TranslationManager translationManager, ThemeProvider themeProvider, Listener listener, VendorPurposeRepository vendorPurposeRepository, LogoProvider logoProvider, pd.D_2 coroutineDispatcher) {
        return new VendorsViewModel(apiEventsRepository, configurationRepository, didomiEventBus, translationManager, themeProvider, listener, vendorPurposeRepository, logoProvider, coroutineDispatcher);
    }
}
