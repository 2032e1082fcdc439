/*
 * Supplies the LocalPropertiesRepository that ParametersHolder already holds. get() forwards to
 * provideConfiguration, which reads the holder again on every call, so a later change in the
 * holder shows up on the next get().
 */
package io.didomi.sdk;

public final class ConfigurationFactory implements javax.inject.Provider<LocalPropertiesRepository> {

    private final ParametersHolder parametersHolder;

    private ConfigurationFactory(ParametersHolder parametersHolder) {
        this.parametersHolder = parametersHolder;
    }

    /**
     * Dagger's checkNotNullFromProvides throws a NullPointerException if the holder returns null,
     * instead of handing null to consumers.
     */
    public static LocalPropertiesRepository provideConfiguration(ParametersHolder parametersHolder) {
        return (LocalPropertiesRepository)dagger.internal.Preconditions.checkNotNullFromProvides(parametersHolder.getLocalPropertiesRepository());
    }

    @Override
    public LocalPropertiesRepository get() {
        return provideConfiguration(this.parametersHolder);
    }

    public static ConfigurationFactory create(ParametersHolder parametersHolder) {
        return new ConfigurationFactory(parametersHolder);
    }
}
