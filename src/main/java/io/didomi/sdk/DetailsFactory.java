package io.didomi.sdk;

/**
 * Despite the name, this produces a DeviceStorageViewModel. Each get() builds a new instance, so a
 * caller that needs one shared view model must keep it.
 */
public final class DetailsFactory implements T9.c_2<DeviceStorageViewModel> {

    private final T9.c_2<ConfigManager> configManager;
    private final T9.c_2<TranslationManager> translationManager;
    private final T9.c_2<VendorPurposeRepository> vendorPurposeRepository;
    private final T9.c_2<LogoProvider> logoProvider;

    private DetailsFactory(T9.c_2<ConfigManager> configManager, T9.c_2<TranslationManager> translationManager, T9.c_2<VendorPurposeRepository> vendorPurposeRepository, T9.c_2<LogoProvider> logoProvider) {
        this.configManager = configManager;
        this.translationManager = translationManager;
        this.vendorPurposeRepository = vendorPurposeRepository;
        this.logoProvider = logoProvider;
    }

    @Override
    public DeviceStorageViewModel get() {
        // The four providers are resolved left to right on every call, in constructor order.
        return DetailsFactory.newInstance(this.configManager.get(), this.translationManager.get(), this.vendorPurposeRepository.get(), this.logoProvider.get());
    }

    public static DetailsFactory create(T9.c_2<ConfigManager> configManager, T9.c_2<TranslationManager> translationManager, T9.c_2<VendorPurposeRepository> vendorPurposeRepository, T9.c_2<LogoProvider> logoProvider) {
        return new DetailsFactory(configManager, translationManager, vendorPurposeRepository, logoProvider);
    }

    public static DeviceStorageViewModel newInstance(ConfigManager configManager, TranslationManager translationManager, VendorPurposeRepository vendorPurposeRepository, LogoProvider logoProvider) {
        return new DeviceStorageViewModel(configManager, translationManager, vendorPurposeRepository, logoProvider);
    }
}
