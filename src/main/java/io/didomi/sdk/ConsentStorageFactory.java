package io.didomi.sdk;

/**
 * Each get() builds a new ConsentStorageItem from four dependencies.
 */
public final class ConsentStorageFactory implements T9.c_2<ConsentStorageItem> {
    private final T9.c_2<ConfigurationRepository> configProvider;
    private final T9.c_2<VendorPurposeRepository> vendorPurposeRepositoryProvider;
    private final T9.c_2<TranslationManager> handlerProvider;
    private final T9.c_2<LogoProvider> logoProvider;

    /**
     * handlerProvider supplies the TranslationManager, third in the constructor order.
     */
    private ConsentStorageFactory(T9.c_2<ConfigurationRepository> provider, T9.c_2<VendorPurposeRepository> provider2, T9.c_2<TranslationManager> provider3, T9.c_2<LogoProvider> provider4) {
        this.configProvider = provider;
        this.vendorPurposeRepositoryProvider = provider2;
        this.handlerProvider = provider3;
        this.logoProvider = provider4;
    }

    @Override
    public ConsentStorageItem get() {
        return newInstance(this.configProvider.get(), this.vendorPurposeRepositoryProvider.get(), this.handlerProvider.get(), this.logoProvider.get());
    }

    public static ConsentStorageFactory create(T9.c_2<ConfigurationRepository> provider, T9.c_2<VendorPurposeRepository> provider2, T9.c_2<TranslationManager> provider3, T9.c_2<LogoProvider> provider4) {
        return new ConsentStorageFactory(provider, provider2, provider3, provider4);
    }

    public static ConsentStorageItem newInstance(ConfigurationRepository configurationRepository, VendorPurposeRepository vendorPurposeRepository, TranslationManager translationManager, LogoProvider logoProvider) {
        return new ConsentStorageItem(configurationRepository, vendorPurposeRepository, translationManager, logoProvider);
    }
}
