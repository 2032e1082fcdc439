package io.didomi.sdk;

public final class DidomiInitializeParametersFactory implements T9.c_2<DidomiInitializeParameters> {
    private final ParametersHolder module;

    private DidomiInitializeParametersFactory(ParametersHolder parametersHolder) {
        this.module = parametersHolder;
    }

    /**
     * The holder is asked on every call instead of storing the parameters once. The value passes
     * through r5.b_2.f before it is returned.
     */
    public static DidomiInitializeParameters provideParameters(ParametersHolder parametersHolder) {
        DidomiInitializeParameters parameters = parametersHolder.getParameters();
        r5.b_2.f(parameters);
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
