package io.didomi.sdk;

import io.didomi.sdk.apiEvents.ApiEventsRepository;

/**
 * Every get() reads all ten T9.c_2 values and constructs a new ConsentController from them.
 */
public final class ConsentControllerFactory implements T9.c_2<ConsentController> {
    private final T9.c_2<ApiEventsRepository> eventsProvider;
    private final T9.c_2<ConfigurationRepository> configProvider;
    private final T9.c_2<DidomiEventBus> storageProvider;
    private final T9.c_2<TranslationManager> dataProvider;
    private final T9.c_2<ThemeProvider> listenerProvider;
    private final T9.c_2<Listener> eventListenerProvider;
    private final T9.c_2<VendorPurposeRepository> vendorPurposeRepositoryProvider;
    private final T9.c_2<LogoProvider> logoProvider;
    private final T9.c_2<ResourceHelper> resourceHelperProvider;
    private final T9.c_2<pd.D_2> dispatcherProvider;

    /**
     * The field names do not follow the types. storageProvider supplies the DidomiEventBus,
     * dataProvider the TranslationManager, listenerProvider the ThemeProvider and
     * eventListenerProvider the Listener.
     */
    private ConsentControllerFactory(T9.c_2<ApiEventsRepository> provider, T9.c_2<ConfigurationRepository> provider2, T9.c_2<DidomiEventBus> provider3, T9.c_2<TranslationManager> provider4, T9.c_2<ThemeProvider> provider5, T9.c_2<Listener> provider6, T9.c_2<VendorPurposeRepository> provider7, T9.c_2<LogoProvider> provider8, T9.c_2<ResourceHelper> provider9, T9.c_2<pd.D_2> provider10) {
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
        // The get() calls run left to right in constructor order, so any side effects in the
        // providers happen in that order.
        return newInstance(this.eventsProvider.get(), this.configProvider.get(), this.storageProvider.get(), this.dataProvider.get(), this.listenerProvider.get(), this.eventListenerProvider.get(), this.vendorPurposeRepositoryProvider.get(), this.logoProvider.get(), this.resourceHelperProvider.get(), this.dispatcherProvider.get());
    }

    public static ConsentControllerFactory create(T9.c_2<ApiEventsRepository> provider, T9.c_2<ConfigurationRepository> provider2, T9.c_2<DidomiEventBus> provider3, T9.c_2<TranslationManager> provider4, T9.c_2<ThemeProvider> provider5, T9.c_2<Listener> provider6, T9.c_2<VendorPurposeRepository> provider7, T9.c_2<LogoProvider> provider8, T9.c_2<ResourceHelper> provider9, T9.c_2<pd.D_2> provider10) {
        return new ConsentControllerFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10);
    }

    /**
     * Builds a controller from instances that are already available. The argument order must match
     * the ConsentController constructor, which takes ResourceHelper just before the dispatcher.
     */
    public static ConsentController newInstance(ApiEventsRepository apiEventsRepository, ConfigurationRepository configurationRepository, DidomiEventBus didomiEventBus, TranslationManager translationManager, ThemeProvider themeProvider, Listener listener, VendorPurposeRepository vendorPurposeRepository, LogoProvider logoProvider, ResourceHelper resourceHelper, pd.D_2 coroutineDispatcher) {
        return new ConsentController(apiEventsRepository, configurationRepository, didomiEventBus, translationManager, themeProvider, listener, vendorPurposeRepository, logoProvider, resourceHelper, coroutineDispatcher);
    }
}
