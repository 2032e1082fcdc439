package io.didomi.sdk;

import android.content.Context;

/**
 * Provider for the JsEngine made by SdkFactory. Nothing is cached: each get() resolves all five
 * providers and calls createJsEngine again.
 */
public final class ConfigFactory2 implements T9.c_2<JsEngine> {
    private final SdkFactory factory;

    private final T9.c_2<ConfigurationRepository> configProvider;

    private final T9.c_2<Context> contextProvider;

    private final T9.c_2<ContextHelper> preferencesProvider;

    private final T9.c_2<ReflectionHelper> dataProvider;

    private final T9.c_2<pd.D_2> vendorProvider;

    private ConfigFactory2(
            final SdkFactory factory,
            final T9.c_2<ConfigurationRepository> configProvider,
            final T9.c_2<Context> contextProvider,
            final T9.c_2<ContextHelper> preferencesProvider,
            final T9.c_2<ReflectionHelper> dataProvider,
            final T9.c_2<pd.D_2> vendorProvider) {
        this.factory = factory;
        this.configProvider = configProvider;
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.dataProvider = dataProvider;
        this.vendorProvider = vendorProvider;
    }

    @Override
    public JsEngine get() {
        return provide(
                factory,
                configProvider.get(),
                contextProvider.get(),
                preferencesProvider.get(),
                dataProvider.get(),
                vendorProvider.get());
    }

    public static ConfigFactory2 create(
            final SdkFactory factory,
            final T9.c_2<ConfigurationRepository> configProvider,
            final T9.c_2<Context> contextProvider,
            final T9.c_2<ContextHelper> preferencesProvider,
            final T9.c_2<ReflectionHelper> dataProvider,
            final T9.c_2<pd.D_2> vendorProvider) {
        return new ConfigFactory2(
                factory,
                configProvider,
                contextProvider,
                preferencesProvider,
                dataProvider,
                vendorProvider);
    }

    /**
     * Argument order follows createJsEngine: config, context, preferences, data, vendor. This is
     * not the context-first order of the other factories here, so keep it when adding a parameter.
     */
    public static JsEngine provide(
            final SdkFactory instance,
            final ConfigurationRepository config,
            final Context context,
            final ContextHelper preferences,
            final ReflectionHelper data,
            final pd.D_2 vendor) {
        final JsEngine engine =
                instance.createJsEngine(
                        config, context, preferences, data, vendor);
        // Like the other provide methods, the engine passes through r5.b_2.f before it is
        // returned.
        r5.b_2.f(engine);
        return engine;
    }
}
