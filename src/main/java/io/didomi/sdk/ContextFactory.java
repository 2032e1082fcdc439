package io.didomi.sdk;

import android.content.Context;

import inject.Provider;

/**
 * Each get() asks both providers again and returns a fresh DcsEncoder.
 */
public final class ContextFactory
implements Provider<DcsEncoder>
{
	private final Provider<Context> contextProvider;
	/**
	 * Named preferencesProvider, but it supplies the JsEngine passed as the second DcsEncoder
	 * argument.
	 */
	private final Provider<JsEngine> preferencesProvider;

	private ContextFactory(Provider<Context> contextProvider, Provider<JsEngine> preferencesProvider)
	{
		this.contextProvider = contextProvider;
		this.preferencesProvider = preferencesProvider;
	}

	@Override
	public DcsEncoder get()
	{
		return newInstance(contextProvider.get(), preferencesProvider.get());
	}

	public static ContextFactory create(Provider<Context> contextProvider, Provider<JsEngine> preferencesProvider)
	{
		return new ContextFactory(contextProvider, preferencesProvider);
	}

	public static DcsEncoder newInstance(Context context, JsEngine preferences)
	{
		return new DcsEncoder(context, preferences);
	}
}
