/*
 * Provider that builds a GppRepository from configuration, shared preferences and a GppEncoder.
 * get draws one value from each of the three providers, in that order, and passes them to
 * newInstance, so each call returns a new repository.
 */
package io.didomi.sdk;

import android.content.SharedPreferences;

import io.didomi.sdk.consent.GppEncoder;

import javax.inject.Provider;

public final class GppEncoderFactory
implements Provider<GppRepository>
{
	private final Provider<ConfigManager> configProvider;
	private final Provider<SharedPreferences> preferencesProvider;
	private final Provider<GppEncoder> encoderProvider;

	private GppEncoderFactory(Provider<ConfigManager> configProvider, Provider<SharedPreferences> preferencesProvider, Provider<GppEncoder> encoderProvider)
	{
		this.configProvider = configProvider;
		this.preferencesProvider = preferencesProvider;
		this.encoderProvider = encoderProvider;
	}

	@Override
	public GppRepository get()
	{
		return newInstance(configProvider.get(), preferencesProvider.get(), encoderProvider.get());
	}

	/**
	 * Only stores the providers; no dependency is read until get is called.
	 */
	public static GppEncoderFactory create(Provider<ConfigManager> configProvider, Provider<SharedPreferences> preferencesProvider, Provider<GppEncoder> encoderProvider)
	{
		return new GppEncoderFactory(configProvider, preferencesProvider, encoderProvider);
	}

	public static GppRepository newInstance(ConfigManager configurationRepository, SharedPreferences preferences, GppEncoder encoder)
	{
		return new GppRepository(configurationRepository, preferences, encoder);
	}
}
