/*
 * Provider that builds a DcsEncoder from an Android Context and a ScriptEvaluator. It pulls both
 * from their providers on every get call and constructs a new encoder each time.
 */
package io.didomi.sdk;

import android.content.Context;

import javax.inject.Provider;

public final class ContextFactory
implements Provider<DcsEncoder>
{
	private final Provider<Context> contextProvider;
	/**
	 * Named preferencesProvider, but it supplies the ScriptEvaluator passed as the second DcsEncoder
	 * argument.
	 */
	private final Provider<ScriptEvaluator> preferencesProvider;

	private ContextFactory(Provider<Context> contextProvider, Provider<ScriptEvaluator> preferencesProvider)
	{
		this.contextProvider = contextProvider;
		this.preferencesProvider = preferencesProvider;
	}

	@Override
	public DcsEncoder get()
	{
		return newInstance(contextProvider.get(), preferencesProvider.get());
	}

	public static ContextFactory create(Provider<Context> contextProvider, Provider<ScriptEvaluator> preferencesProvider)
	{
		return new ContextFactory(contextProvider, preferencesProvider);
	}

	/**
	 * The parameter named preferences is the ScriptEvaluator, passed unchanged as the second
	 * constructor argument of DcsEncoder.
	 */
	public static DcsEncoder newInstance(Context context, ScriptEvaluator preferences)
	{
		return new DcsEncoder(context, preferences);
	}
}
