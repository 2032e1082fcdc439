/*
 * Supplies a ScriptEvaluator built by SdkFactory.createJsEngine from a ConfigManager, an Android
 * Context, ConfigUrls, a ReflectionHelper and a coroutine dispatcher. create wires the providers
 * into an instance, and get resolves them and delegates to the static provide. provide calls the
 * factory and rejects a null result before returning it.
 */
package io.didomi.sdk;

import android.content.Context;

/**
 * Provider for the ScriptEvaluator made by SdkFactory. Nothing is cached: each get() resolves all five
 * providers and calls createJsEngine again.
 */
public final class ConfigFactory2 implements javax.inject.Provider<ScriptEvaluator> {
    /**
     * Stored directly and shared by every get() call; only the other five inputs come from
     * providers.
     */
    private final SdkFactory factory;

    private final javax.inject.Provider<ConfigManager> configProvider;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<ConfigUrls> preferencesProvider;

    private final javax.inject.Provider<ReflectionHelper> dataProvider;

    private final javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> vendorProvider;

    /**
     * Private; create is the only way to build one, and it stores the providers without resolving
     * them.
     */
    private ConfigFactory2(
            final SdkFactory factory,
            final javax.inject.Provider<ConfigManager> configProvider,
            final javax.inject.Provider<Context> contextProvider,
            final javax.inject.Provider<ConfigUrls> preferencesProvider,
            final javax.inject.Provider<ReflectionHelper> dataProvider,
            final javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> vendorProvider) {
        this.factory = factory;
        this.configProvider = configProvider;
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.dataProvider = dataProvider;
        this.vendorProvider = vendorProvider;
    }

    /**
     * Resolution order is config, context, preferences, data, vendor. preferencesProvider yields
     * ConfigUrls and vendorProvider a CoroutineDispatcher, so go by the types, not the field
     * names, when rewiring.
     */
    @Override
    public ScriptEvaluator get() {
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
            final javax.inject.Provider<ConfigManager> configProvider,
            final javax.inject.Provider<Context> contextProvider,
            final javax.inject.Provider<ConfigUrls> preferencesProvider,
            final javax.inject.Provider<ReflectionHelper> dataProvider,
            final javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> vendorProvider) {
        return new ConfigFactory2(
                factory,
                configProvider,
                contextProvider,
                preferencesProvider,
                dataProvider,
                vendorProvider);
    }

    /**
     * Static, so callers that already hold the five values can build an engine without a provider;
     * it adds nothing beyond the factory call and the null check.
     */
    public static ScriptEvaluator provide(
            final SdkFactory instance,
            final ConfigManager config,
            final Context context,
            final ConfigUrls preferences,
            final ReflectionHelper data,
            final kotlinx.coroutines.CoroutineDispatcher vendor) {
        // createJsEngine receives the values in the same order as provide's parameters.
        final ScriptEvaluator engine =
                instance.createJsEngine(
                        config, context, preferences, data, vendor);
        // Like the other provide methods, the engine passes through checkNotNullFromProvides before it is
        // returned.
        dagger.internal.Preconditions.checkNotNullFromProvides(engine);
        return engine;
    }
}
