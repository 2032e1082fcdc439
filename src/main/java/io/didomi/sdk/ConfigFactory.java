package io.didomi.sdk;

/**
 * Despite the name, this supplies the UserStateHolder from ParametersHolder and reads it again on
 * every get(). Nothing is constructed or cached here.
 */
public final class ConfigFactory implements T9.c_2<UserStateHolder> {

    private final ParametersHolder parametersHolder;

    private ConfigFactory(ParametersHolder parametersHolder) {
        this.parametersHolder = parametersHolder;
    }

    public static UserStateHolder provideConfig(ParametersHolder parametersHolder) {
        return (UserStateHolder)r5.b_2.f(parametersHolder.getUserStateHolder());
    }

    @Override
    public UserStateHolder get() {
        return provideConfig(this.parametersHolder);
    }

    public static ConfigFactory create(ParametersHolder parametersHolder) {
        return new ConfigFactory(parametersHolder);
    }
}
