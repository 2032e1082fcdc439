/*
 * Provider that builds a new PurposeDetailViewModel on each get(). It reads the configuration,
 * event bus, logo and translation providers and passes the results to newInstance, which calls the
 * constructor in that same order. The constructor is private, so create is the way to build the
 * factory.
 */
package io.didomi.sdk;

import javax.inject.Provider;

public final class RepositoryFactory2 implements Provider<PurposeDetailViewModel> {
    private final Provider<ConfigManager> configurationRepository;
    private final Provider<DidomiEventBus> dataRepository;
    private final Provider<LogoProvider> storageHelper;
    private final Provider<TranslationManager> languagesHelper;

    private RepositoryFactory2(
            Provider<ConfigManager> configurationRepository,
            Provider<DidomiEventBus> dataRepository,
            Provider<LogoProvider> storageHelper,
            Provider<TranslationManager> languagesHelper
    ) {
        this.configurationRepository = configurationRepository;
        this.dataRepository = dataRepository;
        this.storageHelper = storageHelper;
        this.languagesHelper = languagesHelper;
    }

    @Override
    public PurposeDetailViewModel get() {
        // No instance is cached, so two get() calls return two separate view models, each built
        // from whatever the providers return at that moment.
        return newInstance(configurationRepository.get(), dataRepository.get(), storageHelper.get(), languagesHelper.get());
    }

    public static RepositoryFactory2 create(
            Provider<ConfigManager> configurationRepository,
            Provider<DidomiEventBus> dataRepository,
            Provider<LogoProvider> storageHelper,
            Provider<TranslationManager> languagesHelper
    ) {
        return new RepositoryFactory2(configurationRepository, dataRepository, storageHelper, languagesHelper);
    }

    public static PurposeDetailViewModel newInstance(
            ConfigManager configurationRepository,
            DidomiEventBus dataRepository,
            LogoProvider storageHelper,
            TranslationManager languagesHelper
    ) {
        // The four parameter types differ, so a reordering mistake here fails to compile.
        return new PurposeDetailViewModel(
                configurationRepository,
                dataRepository,
                storageHelper,
                languagesHelper
        );
    }
}
