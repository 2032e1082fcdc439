package io.didomi.sdk;

/**
 * Despite the name, this supplies the OrganizationUserRepository from ParametersHolder and reads it again on
 * every get(). Nothing is constructed or cached here.
 */
public final class ConfigFactory implements javax.inject.Provider<OrganizationUserRepository> {

    private final ParametersHolder parametersHolder;

    private ConfigFactory(ParametersHolder parametersHolder) {
        this.parametersHolder = parametersHolder;
    }

    public static OrganizationUserRepository provideConfig(ParametersHolder parametersHolder) {
        return (OrganizationUserRepository)dagger.internal.Preconditions.checkNotNullFromProvides(parametersHolder.getUserStateHolder());
    }

    @Override
    public OrganizationUserRepository get() {
        return provideConfig(this.parametersHolder);
    }

    public static ConfigFactory create(ParametersHolder parametersHolder) {
        return new ConfigFactory(parametersHolder);
    }
}
