/*
 * Supplies DeviceStorageViewModel objects. create captures four providers. Each get() resolves
 * them in order (ConfigManager, TranslationManager, VendorRepository, LogoProvider) and passes
 * them to newInstance, which calls the view model constructor. Because nothing is cached, every
 * get() yields a separate view model.
 */
package io.didomi.sdk;

public final class DetailsFactory implements javax.inject.Provider<DeviceStorageViewModel> {

    /**
     * Every dependency is wrapped in a provider, so building the factory queries none of them.
     * They are queried only when a view model is requested.
     */
    private final javax.inject.Provider<ConfigManager> configManager;
    private final javax.inject.Provider<TranslationManager> translationManager;
    private final javax.inject.Provider<VendorRepository> vendorPurposeRepository;
    private final javax.inject.Provider<LogoProvider> logoProvider;

    private DetailsFactory(javax.inject.Provider<ConfigManager> configManager, javax.inject.Provider<TranslationManager> translationManager, javax.inject.Provider<VendorRepository> vendorPurposeRepository, javax.inject.Provider<LogoProvider> logoProvider) {
        this.configManager = configManager;
        this.translationManager = translationManager;
        this.vendorPurposeRepository = vendorPurposeRepository;
        this.logoProvider = logoProvider;
    }

    /**
     * All four providers are called on every request. Sharing of the underlying dependencies
     * depends on what those providers return.
     */
    @Override
    public DeviceStorageViewModel get() {
        return DetailsFactory.newInstance(this.configManager.get(), this.translationManager.get(), this.vendorPurposeRepository.get(), this.logoProvider.get());
    }

    public static DetailsFactory create(javax.inject.Provider<ConfigManager> configManager, javax.inject.Provider<TranslationManager> translationManager, javax.inject.Provider<VendorRepository> vendorPurposeRepository, javax.inject.Provider<LogoProvider> logoProvider) {
        return new DetailsFactory(configManager, translationManager, vendorPurposeRepository, logoProvider);
    }

    /**
     * Static entry point that both get() and callers with resolved dependencies use. The argument
     * order follows the DeviceStorageViewModel constructor.
     */
    public static DeviceStorageViewModel newInstance(ConfigManager configManager, TranslationManager translationManager, VendorRepository vendorPurposeRepository, LogoProvider logoProvider) {
        return new DeviceStorageViewModel(configManager, translationManager, vendorPurposeRepository, logoProvider);
    }
}
