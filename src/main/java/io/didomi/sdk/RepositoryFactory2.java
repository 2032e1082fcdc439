package io.didomi.sdk;

import T9.c_2;

/**
 * Produces a PurposeDetailViewModel, and each get() builds a new one.
 */
public final class RepositoryFactory2 implements c_2<PurposeDetailViewModel> {
    private final c_2<ConfigRepository> configurationRepository;
    private final c_2<DidomiEventBus> dataRepository;
    private final c_2<LogoProvider> storageHelper;
    private final c_2<LanguagesHelper> languagesHelper;

    private RepositoryFactory2(
            c_2<ConfigRepository> configurationRepository,
            c_2<DidomiEventBus> dataRepository,
            c_2<LogoProvider> storageHelper,
            c_2<LanguagesHelper> languagesHelper
    ) {
        this.configurationRepository = configurationRepository;
        this.dataRepository = dataRepository;
        this.storageHelper = storageHelper;
        this.languagesHelper = languagesHelper;
    }

    @Override
    public PurposeDetailViewModel get() {
        return newInstance(configurationRepository.get(), dataRepository.get(), storageHelper.get(), languagesHelper.get());
    }

    public static RepositoryFactory2 create(
            c_2<ConfigRepository> configurationRepository,
            c_2<DidomiEventBus> dataRepository,
            c_2<LogoProvider> storageHelper,
            c_2<LanguagesHelper> languagesHelper
    ) {
        return new RepositoryFactory2(configurationRepository, dataRepository, storageHelper, languagesHelper);
    }

    /**
     * Arguments are passed in the order the PurposeDetailViewModel constructor takes them:
     * configuration, event bus, logo provider, languages.
     */
    public static PurposeDetailViewModel newInstance(
            ConfigRepository configurationRepository,
            DidomiEventBus dataRepository,
            LogoProvider storageHelper,
            LanguagesHelper languagesHelper
    ) {
        return new PurposeDetailViewModel(
                configurationRepository,
                dataRepository,
                storageHelper,
                languagesHelper
        );
    }
}
