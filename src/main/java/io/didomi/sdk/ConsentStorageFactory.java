/*
 * Supplies ConsentStorageItem instances. create() keeps four providers, and each get() resolves
 * them and passes the ConfigManager, VendorRepository, TranslationManager and LogoProvider values,
 * in that order, through newInstance() to the ConsentStorageItem constructor. No result is cached.
 */
package io.didomi.sdk;

public final class ConsentStorageFactory implements javax.inject.Provider<ConsentStorageItem> {
    private final javax.inject.Provider<ConfigManager> configProvider;
    private final javax.inject.Provider<VendorRepository> vendorPurposeRepositoryProvider;
    /**
     * Supplies the TranslationManager, which is the third constructor argument.
     */
    private final javax.inject.Provider<TranslationManager> handlerProvider;
    private final javax.inject.Provider<LogoProvider> logoProvider;

    private ConsentStorageFactory(javax.inject.Provider<ConfigManager> provider, javax.inject.Provider<VendorRepository> provider2, javax.inject.Provider<TranslationManager> provider3, javax.inject.Provider<LogoProvider> provider4) {
        this.configProvider = provider;
        this.vendorPurposeRepositoryProvider = provider2;
        this.handlerProvider = provider3;
        this.logoProvider = provider4;
    }

    @Override
    public ConsentStorageItem get() {
        // Resolution runs in field order, and a failing provider stops the ones after it.
        return newInstance(this.configProvider.get(), this.vendorPurposeRepositoryProvider.get(), this.handlerProvider.get(), this.logoProvider.get());
    }

    public static ConsentStorageFactory create(javax.inject.Provider<ConfigManager> provider, javax.inject.Provider<VendorRepository> provider2, javax.inject.Provider<TranslationManager> provider3, javax.inject.Provider<LogoProvider> provider4) {
        return new ConsentStorageFactory(provider, provider2, provider3, provider4);
    }

    /**
     * Static shortcut for building the item from ready dependencies without going through
     * providers.
     */
    public static ConsentStorageItem newInstance(ConfigManager configurationRepository, VendorRepository vendorPurposeRepository, TranslationManager translationManager, LogoProvider logoProvider) {
        return new ConsentStorageItem(configurationRepository, vendorPurposeRepository, translationManager, logoProvider);
    }
}
