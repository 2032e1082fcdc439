/*
 * javax.inject Provider for Wrapper. create keeps a configuration provider and a
 * PrivacySignalsMapper provider. Each get() reads both and passes them to newInstance, which
 * constructs a new Wrapper. Nothing is cached between calls.
 */
package io.didomi.sdk;

import javax.inject.Provider;
import io.didomi.sdk.consent.google.gcm.PrivacySignalsMapper;

public final class WrapperFactory implements Provider<Wrapper> {
    private final Provider<ConfigRepository> configurationRepository;
    private final Provider<PrivacySignalsMapper> privacySignalsMapper;

    private WrapperFactory(Provider<ConfigRepository> configurationRepository, Provider<PrivacySignalsMapper> privacySignalsMapper) {
        this.configurationRepository = configurationRepository;
        this.privacySignalsMapper = privacySignalsMapper;
    }

    @Override
    public Wrapper get() {
        return newInstance(configurationRepository.get(), privacySignalsMapper.get());
    }

    public static WrapperFactory create(Provider<ConfigRepository> configurationRepository, Provider<PrivacySignalsMapper> privacySignalsMapper) {
        return new WrapperFactory(configurationRepository, privacySignalsMapper);
    }

    /**
     * Argument order follows the Wrapper constructor, ConfigRepository first and then
     * PrivacySignalsMapper. The types differ, so a swap fails to compile.
     */
    public static Wrapper newInstance(ConfigRepository configurationRepository, PrivacySignalsMapper privacySignalsMapper) {
        return new Wrapper(configurationRepository, privacySignalsMapper);
    }
}
