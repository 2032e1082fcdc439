package io.didomi.sdk;

import T9.c_2;
import io.didomi.sdk.consent.google.gcm.PrivacySignalsMapper;

/**
 * Each get() builds a new Wrapper from freshly fetched dependencies, so callers that need one
 * shared instance must hold on to it themselves.
 */
public final class WrapperFactory implements c_2<Wrapper> {
    private final c_2<ConfigRepository> configurationRepository;
    private final c_2<PrivacySignalsMapper> privacySignalsMapper;

    private WrapperFactory(c_2<ConfigRepository> configurationRepository, c_2<PrivacySignalsMapper> privacySignalsMapper) {
        this.configurationRepository = configurationRepository;
        this.privacySignalsMapper = privacySignalsMapper;
    }

    @Override
    public Wrapper get() {
        return newInstance(configurationRepository.get(), privacySignalsMapper.get());
    }

    public static WrapperFactory create(c_2<ConfigRepository> configurationRepository, c_2<PrivacySignalsMapper> privacySignalsMapper) {
        return new WrapperFactory(configurationRepository, privacySignalsMapper);
    }

    public static Wrapper newInstance(ConfigRepository configurationRepository, PrivacySignalsMapper privacySignalsMapper) {
        return new Wrapper(configurationRepository, privacySignalsMapper);
    }
}
