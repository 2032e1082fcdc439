/*
 * Provider that builds a ThemeProvider from a ConfigManager and a ResourceHelper. get pulls one
 * value from each provider, and every call constructs a new ThemeProvider.
 */
package io.didomi.sdk;

import javax.inject.Provider;

public final class ConsentFactory2
implements Provider<ThemeProvider>
{
	private final Provider<ConfigManager> dependencyA;
	private final Provider<ResourceHelper> dependencyB;

	/**
	 * Despite the parameter names, the first provider supplies the ConfigManager and the
	 * second the ResourceHelper.
	 */
	private ConsentFactory2(Provider<ConfigManager> exceptionLogger, Provider<ResourceHelper> context)
	{
		this.dependencyA = exceptionLogger;
		this.dependencyB = context;
	}

	@Override
	public ThemeProvider get()
	{
		return newInstance(dependencyA.get(), dependencyB.get());
	}

	public static ConsentFactory2 create(Provider<ConfigManager> exceptionLogger, Provider<ResourceHelper> context)
	{
		return new ConsentFactory2(exceptionLogger, context);
	}

	/**
	 * Shared by get, and usable directly when both dependencies are already in hand, without any
	 * providers.
	 */
	public static ThemeProvider newInstance(ConfigManager configurationRepository, ResourceHelper resourcesHelper)
	{
		return new ThemeProvider(configurationRepository, resourcesHelper);
	}
}
