package io.didomi.sdk;

public final class DidomiInitializeParametersFactory implements javax.inject.Provider<DidomiInitializeParameters> {
    private final ParametersHolder module;

    private DidomiInitializeParametersFactory(ParametersHolder parametersHolder) {
        this.module = parametersHolder;
    }

    /**
     * The holder is asked on every call instead of storing the parameters once. The value passes
     * through checkNotNullFromProvides before it is returned.
     */
    public static DidomiInitializeParameters provideParameters(ParametersHolder parametersHolder) {
        DidomiInitializeParameters parameters = parametersHolder.getParameters();
        dagger.internal.Preconditions.checkNotNullFromProvides(parameters);
        return parameters;
    }

    @Override
    public DidomiInitializeParameters get() {
        return provideParameters(this.module);
    }

    public static DidomiInitializeParametersFactory create(ParametersHolder parametersHolder) {
        return new DidomiInitializeParametersFactory(parametersHolder);
    }
}
